/*
 * Builds the native ad view tree in code as a vertical LinearLayout. Each part is exposed as a
 * property so it can be reached after construction. The template string sets sizes: "small" gives
 * a 2-line body and 120 px media, "video" gives 360 px media, and anything else gives 240 px
 * media. Every template other than "small" gets a 4-line body.
 */
package pellevan.saykit.feature.ad

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AdNativeLayout(context: Context, template: String) {
    val root: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // Padding and the later layout sizes are raw pixels, not density-independent units.
        setPadding(16, 16, 16, 16)
    }
    /**
     * The disclosure label has no generated id, unlike the views below, which each get a unique
     * id.
     */
    val disclosure = TextView(context).apply {
        text = "Ad"
        contentDescription = "Advertisement"
    }
    val title = TextView(context).apply {
        id = View.generateViewId()
        textSize = 18f
    }
    val advertiser = TextView(context).apply { id = View.generateViewId() }
    val body = TextView(context).apply {
        id = View.generateViewId()
        maxLines = if (template == "small") 2 else 4
    }
    val icon = ImageView(context).apply {
        id = View.generateViewId()
        adjustViewBounds = true
    }
    val media = FrameLayout(context).apply { id = View.generateViewId() }
    val options = FrameLayout(context).apply { id = View.generateViewId() }
    val action = Button(context).apply { id = View.generateViewId() }

    /**
     * Child order sets the on-screen stacking: disclosure, options slot, title, advertiser, a
     * 96x96 px icon, body, full-width media, then the action button.
     */
    init {
        root.addView(disclosure)
        root.addView(options)
        root.addView(title)
        root.addView(advertiser)
        root.addView(icon, LinearLayout.LayoutParams(96, 96))
        root.addView(body)
        root.addView(
            media,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                when (template) {
                    "small" -> 120
                    "video" -> 360
                    else -> 240
                }
            )
        )
        root.addView(action)
    }
}
