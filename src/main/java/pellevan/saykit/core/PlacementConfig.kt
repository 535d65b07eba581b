package pellevan.saykit.core

/**
 * The placement rules of the ads settings (`placement_config`): a [default] rule and the rules of
 * named placements.
 */
data class PlacementConfig(
    val default: PlacementRule = PlacementRule(),
    val placements: Map<String, PlacementRule> = emptyMap(),
) {
    fun forPlacement(placement: String?): PlacementRule = placements[placement] ?: default
}

/**
 * When a placement may show an ad: from the game's level [startLevel], [safeIntervalSeconds] after
 * any ad, every [levelEvery] levels since the last interstitial (counted across runs when
 * [globalCaps] is 1), [rwLevelSkip] levels after a rewarded ad, with [probability] percent.
 */
data class PlacementRule(
    val startLevel: Int? = null,
    val safeIntervalSeconds: Int? = null,
    val globalCaps: Int? = null,
    val levelEvery: Int? = null,
    val rwLevelSkip: Int? = null,
    val probability: Int? = null,
)

/** The placement control and rules before and after a change, as the show policy reports them. */
data class PlacementShowPolicyDebugInfo(
    val enabled: Int?,
    val session: PlacementConfig?,
)

/** The postpones the show policy adds to an ad group's rules, in seconds. */
data class DelaySettings(
    val initDelay: Int?,
    val rewardedAfterRewarded: Int?,
    val initRewardedDelay: Int?,
    val minExternalRevenuePostpone: Int?,
)
