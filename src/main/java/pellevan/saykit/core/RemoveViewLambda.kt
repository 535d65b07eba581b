/*
 * Detaches the holder's view from its parent ViewGroup and clears holder.view; only for a non-null
 * activity does it then run the callback through holder.runWith.
 */
package pellevan.saykit.core

import android.app.Activity
import android.view.ViewGroup

class RemoveViewLambda(
    private val holder: ViewHolder,
    private val callback: () -> Unit
) : suspend (Activity?) -> Unit {

    override suspend fun invoke(activity: Activity?) {
        val view = holder.view
        // Any error from removal is swallowed, so the reference is still cleared.
        try {
            if (view != null) {
                val parent = view.parent
                val viewGroup = parent as? ViewGroup
                viewGroup?.removeView(view)
            }
        } catch (_: Throwable) {
        }
        holder.view = null
        if (activity != null) {
            holder.runWith(activity) { invokeCallback(callback) }
        }
    }

    private fun invokeCallback(function: () -> Unit) {
        function.invoke()
    }
}
