/*
 * Thin wrapper that passes each interstitial load, readiness check and show straight to
 * AdPlacementController, with the placement unchanged.
 */
package pellevan.saykit.feature.ad

import android.app.Activity

internal class AdInterstitialController(
    private val controller: AdPlacementController,
) {
    fun load(placement: String) {
        controller.load(placement)
    }

    fun ready(placement: String): Boolean =
        controller.isReady(placement)

    fun show(activity: Activity, placement: String): Boolean =
        controller.show(activity, placement)
}
