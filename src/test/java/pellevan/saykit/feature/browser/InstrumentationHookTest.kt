/*
 * Checks that the instrumentation hook reports the web URLs that the host activity opens, while
 * every start still goes through. The current instrumentation is read by reflection before the
 * hook replaces it. The @After step puts Robolectric's own instrumentation back.
 */
package pellevan.saykit.feature.browser

import android.content.Intent
import android.net.Uri
import by.pellevan.SayKitActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstrumentationHookTest {
    /**
     * The reflected mInstrumentation field, made accessible so that the value the hook installs
     * can be swapped back out.
     */
    private val activityThread = Class.forName("android.app.ActivityThread").getDeclaredField("mInstrumentation")
        .apply { isAccessible = true }
    private val thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null)
    private val robolectricInstrumentation = activityThread.get(thread)

    /** Robolectric ends each test through its own instrumentation. */
    @After
    fun restoreTheInstrumentation() {
        activityThread.set(thread, robolectricInstrumentation)
    }

    @Test
    fun aWebPageOpenedOverTheHostActivityIsReportedAndStillStarts() {
        val opened = mutableListOf<String>()
        InstrumentationHook.install { opened.add(it) }
        val activity = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()

        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/offer")))
        activity.startActivity(Intent(activity, SayKitActivity::class.java))

        // Only the ACTION_VIEW intent's URL is reported. The explicit intent to the host's own
        // class passes without a report.
        assertEquals(listOf("https://example.com/offer"), opened)
        // Both intents still reach the shadow's started list. The test compares their actions as a
        // set, so it does not depend on their order.
        val started = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        assertEquals(setOf(Intent.ACTION_VIEW, null), started.map { it.action }.toSet())
    }
}
