/*
 * Logs onUserClose, sets the view model's userClosed flag, then dismisses the dialog.
 */
package pellevan.saykit.core

internal class UserCloseAction(private val dialog: LoginDialog) {
    suspend fun run() {
        val it = dialog.viewModel
        LogUtils.log(it.logger, it.tag, "onUserClose", null)
        it.userClosed = true
        dialog.dismiss()
    }
}
