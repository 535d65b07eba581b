/*
 * Shows a progress dialog over the current activity while billing runs. create suspends until an
 * activity is available and then shows the dialog. If the dialog is cancelled, billing is
 * cancelled on the host scope.
 */
package pellevan.saykit.core

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import kotlinx.coroutines.launch
import pellevan.saykit.R

class BillingProgressDialog(private val owner: BillingController) {

    suspend fun create(): Dialog {
        val activity = ActivityAwaiter.await((owner.host.api as ActivityApiImpl).currentActivity) as Activity
        val dialog = Dialog(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert)
        dialog.setContentView(R.layout.sk_dialog_billing_progress)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches cannot dismiss the dialog. The listener below fires
        // only when code calls cancel(), and it launches cancelBilling with this dialog.
        dialog.setCancelable(false)
        dialog.setOnCancelListener { dialogInterface ->
            owner.host.scope.launch {
                cancelBilling(owner, dialogInterface)
            }
        }
        dialog.show()
        return dialog
    }
}
