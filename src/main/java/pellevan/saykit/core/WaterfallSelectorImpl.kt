package pellevan.saykit.core

import kotlin.time.Duration

/** Whether a rewarded request shows a rewarded ad or an interstitial in its place. */
sealed interface WaterfallDecision

/** An interstitial, better paid, shows in place of the rewarded ad. */
class InterstitialReplacement(
    val selections: List<AdSelection>,
    val competitors: List<AdInfo2>,
    val state: RewardedState,
) : WaterfallDecision

/** No ad may show, for [reason]. */
class RewardedBlocked(val reason: BlockReason) : WaterfallDecision

/** The rewarded ad shows; [state] tells how it compared. */
class RewardedAllowed(val state: RewardedState?) : WaterfallDecision

/**
 * Chooses between the rewarded ad and an interstitial in its place. The comparison is a feature of
 * `ads_settings` (`iir_*`) that the config here doesn't read yet, so it stays off: a rewarded
 * request shows a rewarded ad.
 */
class WaterfallSelectorImpl : WaterfallSelector {
    var higherCpmCount = 0

    fun select(forShow: Boolean, lastClosedAt: Duration?): WaterfallDecision = RewardedAllowed(RewardedState.FeatureDisabled)
}
