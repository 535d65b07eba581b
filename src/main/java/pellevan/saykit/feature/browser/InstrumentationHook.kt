/*
 * Swaps the process's ActivityThread Instrumentation, reached by reflection, for a
 * BrowserIntentInstrumentation that wraps the original and holds the callback. The replacement
 * first receives a copy of every field declared on Instrumentation, so it starts with the same
 * internal values. Only the first install call in a process takes effect.
 */
package pellevan.saykit.feature.browser

import android.app.Instrumentation

object InstrumentationHook {
    private var isInstalled = false

    fun install(callback: (String) -> Unit) {
        // Later calls return early, so their callbacks are dropped and the first one stays in use.
        if (isInstalled) return
        isInstalled = true

        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread")
        currentActivityThreadMethod.isAccessible = true
        val activityThread = currentActivityThreadMethod.invoke(null)

        val instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation")
        instrumentationField.isAccessible = true
        val originalInstrumentation = instrumentationField.get(activityThread) as Instrumentation

        val newInstrumentation = BrowserIntentInstrumentation(originalInstrumentation, callback)
        // The state must be copied before the field is set, so the new object is complete before
        // the thread can use it.
        copyInstrumentationState(originalInstrumentation, newInstrumentation)

        instrumentationField.set(activityThread, newInstrumentation)
    }

    private fun copyInstrumentationState(from: Instrumentation, to: Instrumentation) {
        // The walk starts at Instrumentation, not the subclass, so fields that only
        // BrowserIntentInstrumentation declares keep their own values.
        var clazz: Class<*>? = Instrumentation::class.java
        while (clazz != null) {
            for (field in clazz.declaredFields) {
                field.isAccessible = true
                field.set(to, field.get(from))
            }
            clazz = clazz.superclass
        }
    }
}
