/*
 * Holds one ad rule: an id, an enabled flag, a priority, country, segment, placement and
 * app-version targeting, impression caps, intervals and cooldowns, plus load timeout and retry
 * settings.
 */
package pellevan.saykit.feature.ad

/**
 * AdRuleResolver reads enabled and id directly and passes the whole rule to its filters.
 */
internal data class AdRule(
    val id: String,
    val enabled: Boolean,
    val priority: Int,
    val countries: Set<String>,
    val excludeCountries: Set<String>,
    val mediation: String,
    val adUnits: List<String>,
    val adUnitStrategy: String,
    val initialDelaySec: Long,
    val minIntervalSec: Long,
    val maxImpressionsPerSession: Int,
    val maxImpressionsPerDay: Int,
    val maxImpressionsPerPlacementPerDay: Map<String, Int>,
    val minSessionNumber: Int,
    val maxSessionNumber: Int,
    val cooldownAfterRewardedSec: Long,
    val cooldownAfterAppResumeSec: Long,
    val showOnAppResume: Boolean,
    val resetsInterstitialTimer: Boolean,
    val preload: Boolean,
    val fallbackToInterstitial: Boolean,
    val placements: AudienceFilter,
    val userSegments: AudienceFilter,
    val appVersion: VersionWindow,
    val loadTimeoutMs: Long,
    val retry: RetryConfiguration,
)
