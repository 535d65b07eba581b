/*
 * Cancels the owner's current job and clears it, then, if an activity is given, binds the owner to
 * that activity again with the stored callback.
 */
package pellevan.saykit.core

import android.app.Activity

internal class ActivityJobCanceller(
    private val owner: JobOwner,
    private val callback: MenuLaunchFunction,
) {
    fun cancel(activity: Activity?) {
        owner.job?.cancel()
        owner.job = null
        activity?.let { owner.bind(it, callback) }
    }
}
