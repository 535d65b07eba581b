// Stand-in for the promo ad service's SDK (pellevan.saypromo): a catalogue ad. show() puts a plain
// catalogue view (its title, the catalogue's address, the game's params and a close button) in a
// dialog over the activity and reports displayed; a tap on the view reports a click, the close
// button hidden. Before the catalogue is initialized it reports an error.
package pellevan.saypromo

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class SayPromoAd internal constructor(private val catalogue: SayPromoCatalogue, val adUnitId: String) {

    var dialog: Dialog? = null
        private set

    fun show(activity: Activity, placement: String, params: String, callback: SayPromoAdShowCallback) {
        activity.runOnUiThread {
            if (!catalogue.initialized) {
                callback.onError(SayPromoAdShowError("Catalogue is not initialized"), placement)
                return@runOnUiThread
            }
            val view = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setBackgroundColor(Color.rgb(0x0F, 0x51, 0x32))
                setOnClickListener { callback.onClick(placement) }
            }
            for (line in listOf("Catalogue: $placement", catalogue.url.orEmpty(), params)) {
                view.addView(TextView(activity).apply {
                    text = line
                    setTextColor(Color.WHITE)
                })
            }
            view.addView(Button(activity).apply {
                text = "Close"
                setOnClickListener {
                    dialog?.dismiss()
                    dialog = null
                    callback.onHidden(placement)
                }
            })
            dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
                setOwnerActivity(activity)
                setContentView(view)
                setCancelable(false)
                show()
            }
            callback.onDisplayed(placement)
        }
    }
}
