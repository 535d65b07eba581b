package pellevan.saykit.feature.ad

import android.app.Activity
import android.view.ViewGroup

/** Loads, shows, hides, and reports readiness for banner placements. */
public class AdBannerController internal constructor(private val controller: AdPlacementController) {
    /** Prepares a banner placement. */
    public fun load(placement: String) = controller.load(placement)
    /** Reports whether a banner is ready to display immediately. */
    public fun ready(placement: String): Boolean = controller.isReady(placement)
    /** Attaches the banner for the placement to the given container. */
    public fun show(activity: Activity, container: ViewGroup, placement: String): Boolean =
        controller.show(activity, placement, container)
    /** Removes the active banner. */
    public fun hide(placement: String) = controller.hide(placement)
}
