/*
 * Shows dialogs on the main thread. showVerifyDialog suspends until the user taps the done button,
 * because back and outside taps can't close it, and cancelling the coroutine dismisses the dialog.
 * showMessage first waits until activityFlow has a current activity, then shows a dialog with no
 * buttons that can't be closed, and returns at once.
 */
package pellevan.saykit.core

import android.app.Activity
import android.app.AlertDialog
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** Shows the SDK's dialogs over the game's current activity, on the main thread. */
class DialogNotifier(private val activityFlow: ActivityFlow) : Notifier {
    override suspend fun showVerifyDialog(activity: Activity, title: Int, message: Int, done: Int) =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                val dialog = AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(done) { _, _ -> continuation.resume(Unit) }
                    .show()
                // Without this, a cancelled caller would leave the dialog on screen.
                continuation.invokeOnCancellation { dialog.dismiss() }
            }
        }

    /** A dialog that the user can't close. */
    suspend fun showMessage(title: Int, message: Int) {
        val activity = ActivityAwaiter.await(activityFlow.currentActivity)
        withContext(Dispatchers.Main) {
            AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false).show()
        }
    }
}
