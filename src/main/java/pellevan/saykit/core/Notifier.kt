package pellevan.saykit.core

import android.app.Activity

/** Shows the SDK's dialogs over the game; [DialogNotifier] does it. */
interface Notifier {
    /** Shows the dialog and returns once the user has tapped its button. */
    suspend fun showVerifyDialog(activity: Activity, title: Int, message: Int, done: Int)
}
