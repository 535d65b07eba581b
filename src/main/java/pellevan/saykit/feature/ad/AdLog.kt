/*
 * Sends debug and warning messages to Android Log under the tag AdManager/ followed by the
 * component name, and logs nothing when disabled.
 */
package pellevan.saykit.feature.ad

import android.util.Log

internal class AdLog(private val enabled: Boolean) {
    fun debug(component: String, message: String) {
        if (!enabled) return
        Log.d("AdManager/$component", message)
    }

    fun warning(component: String, message: String, error: Throwable? = null) {
        if (!enabled) return
        Log.w("AdManager/$component", message, error)
    }
}
