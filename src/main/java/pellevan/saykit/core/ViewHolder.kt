package pellevan.saykit.core

import android.app.Activity
import android.view.View

/** The view of a native ad on screen, which [RemoveViewLambda] takes off its activity. */
class ViewHolder(var view: View?) {
    /** Runs [block] on [activity]'s main thread. */
    fun runWith(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
}
