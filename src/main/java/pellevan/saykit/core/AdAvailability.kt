package pellevan.saykit.core

/** Whether a rewarded placement can show now ([AdShowManager.reportState]). */
sealed interface AdAvailability

/** An ad (or an interstitial in its place) can show. */
object ReportReady : AdAvailability

/** No ad is loaded: the caller starts a load. */
object ReportNotLoaded : AdAvailability

/** An ad is loaded but may not show yet. */
object ReportPending : AdAvailability

/** The waterfall selection blocks the placement for [reason]. */
class ReportBlocked(val reason: BlockReason) : AdAvailability

/** How a rewarded show compares with the loaded interstitials; [code] is logged with the show. */
enum class RewardedState {
    HigherCpm,
    AdjustedCpm,
    FeatureDisabled,
    ;

    val code: String get() = name
}
