/*
 * Wraps the rewarded placement controller and, when the rule allows it, shows an interstitial for
 * the same placement if no rewarded ad could be shown.
 */
package pellevan.saykit.feature.ad

import android.app.Activity

internal class AdRewardedController(
    private val controller: AdPlacementController,
    private val interstitial: AdInterstitialController,
    private val planner: AdRequestPlanner,
    private val log: AdLog,
) {
    fun load(placement: String) = controller.load(placement)

    fun ready(placement: String): Boolean = controller.isReady(placement)

    fun show(activity: Activity, placement: String): Boolean {
        if (controller.show(activity, placement)) return true
        // No configuration or no matching rule gives null, which counts as fallback disabled.
        val rule = planner.rule(AdFormat.REWARDED, placement)
        if (rule?.fallbackToInterstitial == true) {
            log.debug(
                "RewardedController",
                "Using configured interstitial fallback placement=$placement; reward requires a rewarded completion",
            )
            return interstitial.show(activity, placement)
        }
        return false
    }
}
