/*
 * Logs that the dialog was canceled, then, while holding the controller's mutex, clears the
 * controller's current dialog only if it is this dialog.
 */
package pellevan.saykit.core

import android.content.DialogInterface
import kotlinx.coroutines.sync.withLock

internal class BillingDialogCancelHandler(
    private val component: BillingController,
    private val dialog: DialogInterface,
) {
    suspend operator fun invoke() {
        with(component) {
            logInfo(core.logger(), "BillingProgressDialog", "onDialogCanceled", "Dialog has been canceled")
            mutex.withLock {
                // The identity check leaves a newer dialog in place if one has replaced this one.
                if (dialog === currentDialog) {
                    currentDialog = null
                }
            }
        }
    }
}
