package pellevan.saykit.feature.browser

import android.app.Activity
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * The app's [Instrumentation] as [InstrumentationHook] installs it: each activity start passes
 * through [original] unchanged, and the address of each web page that an activity opens (a view
 * intent with an http or https address) goes to [callback] first.
 */
class BrowserIntentInstrumentation(
    private val original: Instrumentation,
    private val callback: (String) -> Unit,
) : Instrumentation() {

    override fun execStartActivity(
        who: Context?,
        contextThread: IBinder?,
        token: IBinder?,
        target: Activity?,
        intent: Intent,
        requestCode: Int,
        options: Bundle?,
    ): ActivityResult? {
        val data = intent.data
        if (intent.action == Intent.ACTION_VIEW && (data?.scheme == "http" || data?.scheme == "https")) {
            callback(data.toString())
        }
        return original.execStartActivity(who, contextThread, token, target, intent, requestCode, options)
    }
}
