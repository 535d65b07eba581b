/*
 * Shows a full-screen dialog with a message and a confirm button, then suspends until the user
 * answers, returning Confirmed or Dismissed. The buttons and the dismiss listener all complete one
 * CompletableDeferred. The first completion decides the result, because complete does nothing on a
 * deferred that is already completed. Once the await ends, by an answer or by cancellation, the
 * dialog is dismissed.
 */
package pellevan.saykit.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlinx.coroutines.CompletableDeferred
import pellevan.saykit.R
import pellevan.shared.util.alwaysShowCutout
import pellevan.shared.util.hideSystemUI
import kotlin.math.min

internal class OfflinePopup(
    private val owner: OfflinePopupHost,
    private val activity: Activity,
    private val message: CharSequence,
    private val confirmText: String,
    private val cancelable: Boolean,
) {

    suspend fun show() : PopupResult {
        val deferred = CompletableDeferred<PopupResult>()

        val popupView = LayoutInflater.from(activity).inflate(R.layout.sk_offline_ad_popup, null)
        popupView.findViewById<TextView>(R.id.sk_offline_popup_message)!!.text = message
        popupView.findViewById<TextView>(R.id.sk_offline_popup_confirm)!!.apply {
            text = confirmText
            // Without a close button, confirming counts as a dismissal.
            setOnClickListener {
                deferred.complete(if (cancelable) Confirmed else Dismissed)
            }
        }

        popupView.findViewById<ImageView>(R.id.sk_offline_popup_close)!!.apply {
            // When the popup is not cancelable, the close button is hidden and the confirm button
            // is the only way out.
            if (cancelable)
                setOnClickListener {
                    deferred.complete(Dismissed)
                }
            else
                visibility = View.GONE
        }

        val dialog = Dialog(activity, R.style.sk_offline_popup)
        // Back presses and outside touches don't close the dialog, so the user must press a
        // button.
        dialog.setCancelable(false)
        dialog.setContentView(popupView)

        dialog.window?.also { window ->
            window.alwaysShowCutout()
            window.hideSystemUI()
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        (popupView.layoutParams as FrameLayout.LayoutParams).also { params ->
            params.gravity = Gravity.CENTER
            val resources = activity.resources
            val widthMaxPixels = resources.getDimensionPixelSize(R.dimen.sk_offline_popup_width_max)
            // The popup width is capped: a 1080 px wide screen with a 900 px maximum gives 900 px.
            params.width = min(resources.displayMetrics.widthPixels, widthMaxPixels)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // This also fires for the dismiss in the finally block, but by then the deferred is
        // already completed, so it changes nothing. It matters only when something else dismisses
        // the dialog first.
        dialog.setOnDismissListener {
            deferred.complete(Dismissed)
        }

        dialog.show()
        dialog.window?.setGravity(Gravity.CENTER)

        val result = try {
            deferred.await()
        } finally {
            // Any exception from dismiss is dropped, so it can't replace the result or the
            // cancellation.
            runCatching {
                dialog.dismiss()
            }
        }
        return result
    }

}
