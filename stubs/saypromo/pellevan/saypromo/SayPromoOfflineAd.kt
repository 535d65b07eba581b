// Stand-in for the promo ad service's SDK (pellevan.saypromo): one offline ad. show() puts a plain
// promo view (the creative's title and a close button; interactive ads also an action button) in a
// dialog over the activity and reports Displayed; a tap on the view reports Click, the action
// button Action, the close button Hidden then Destroyed. Without a creative it reports Error.
package pellevan.saypromo

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class SayPromoOfflineAd internal constructor(
    private val params: SayPromoOfflineAdParams,
    private val creative: String?,
) {
    sealed class Event {
        object Displayed : Event()
        object Click : Event()
        object Action : Event()
        object Hidden : Event()
        class Error(val throwable: Throwable) : Event()
        object Destroyed : Event()
    }

    private val flow = MutableSharedFlow<Event>(extraBufferCapacity = 16)
    val events: SharedFlow<Event> get() = flow

    var dialog: Dialog? = null
        private set
    var paused = false
        private set

    fun show(activity: Activity) {
        activity.runOnUiThread {
            if (creative == null) {
                flow.tryEmit(Event.Error(IllegalStateException("No offline creative")))
                return@runOnUiThread
            }
            val view = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A))
                setOnClickListener { flow.tryEmit(Event.Click) }
            }
            view.addView(TextView(activity).apply {
                text = creative
                setTextColor(Color.WHITE)
            })
            if (params.mode == SayPromoOfflineAdMode.Interactive) {
                view.addView(Button(activity).apply {
                    text = "Play"
                    setOnClickListener { flow.tryEmit(Event.Action) }
                })
            }
            view.addView(Button(activity).apply {
                text = "Close"
                setOnClickListener { close() }
            })
            dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setOwnerActivity(activity)
                setContentView(view)
                setCancelable(false)
                show()
            }
            flow.tryEmit(Event.Displayed)
        }
    }

    fun pause() {
        paused = true
    }

    fun close() {
        dialog?.dismiss()
        dialog = null
        flow.tryEmit(Event.Hidden)
        flow.tryEmit(Event.Destroyed)
    }
}
