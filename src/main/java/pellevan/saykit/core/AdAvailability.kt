package pellevan.saykit.core

/** Whether a rewarded placement can show now ([AdShowManager.reportState]); [code] is logged. */
sealed interface AdAvailability {
    fun code(): Long
}

/** An ad (or an interstitial in its place) can show. */
object ReportReady : AdAvailability {
    override fun code() = 0L
}

/** No ad is loaded: the caller starts a load. */
object ReportNotLoaded : AdAvailability {
    override fun code() = 1L
}

/** An ad is loaded but may not show yet. */
object ReportPending : AdAvailability {
    override fun code() = 2L
}

/** The waterfall selection blocks the placement for [reason]. */
class ReportBlocked(val reason: BlockReason) : AdAvailability {
    override fun code() = 3L
}

/** How a rewarded show compares with the loaded interstitials; [code] is logged with the show. */
enum class RewardedState {
    HigherCpm,
    AdjustedCpm,
    FeatureDisabled,
    ;

    val code: String get() = name
}
