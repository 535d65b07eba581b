/*
 * Moves an ad view into a host at full width and wrapped height, or unhooks it from whatever
 * parent holds it.
 */
package pellevan.saykit.feature.ad

import android.view.View
import android.view.ViewGroup

internal class AdViewMount(private val log: AdLog) {
    fun attach(view: View, host: ViewGroup?) {
        // A null host throws IllegalArgumentException.
        require(host != null) { "An ad container is required for this format" }
        // Already in this host: return early rather than remove and re-add it.
        if (view.parent === host) return
        (view.parent as? ViewGroup)?.removeView(view)
        host.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        log.debug("ViewMount", "Attached ad view to host=${host.id}, width=${host.width}")
    }

    /**
     * A null or parentless view only logs.
     */
    fun detach(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
        log.debug("ViewMount", "Detached ad view from presentation host")
    }
}
