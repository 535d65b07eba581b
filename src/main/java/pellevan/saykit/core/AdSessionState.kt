/*
 * Holds one shown ad's session: type, info and show time stay fixed, while click, foreground,
 * pause, resume and background times and flags are filled in as it goes.
 */
package pellevan.saykit.core

import kotlin.time.Duration

/**
 * As a data class with var properties, changing any field changes equals and hashCode results.
 */
data class AdSessionState(
    val adType: AdType,
    val adInfo: AdInfo2,
    val shownAt: Duration,
    var lastClickAt: Duration? = null,
    var wentBackground: Boolean = false,
    var resumedPastAd: Boolean? = null,
    var foregroundAt: Duration? = null,
    var pausedAt: Duration? = null,
    var resumedAt: Duration? = null,
    var backgroundStartAt: Duration? = null,
    var totalBackgroundTime: Duration = Duration.ZERO,
) {
    // pausedAt and resumedAt are printed right after foregroundAt, without labels
    override fun toString(): String =
        "State(adType=$adType, adInfo=$adInfo, shownAt=$shownAt, lastClickAt=$lastClickAt, " +
            "wentBackground=$wentBackground, resumedPastAd=$resumedPastAd, " +
            "foregroundAt=$foregroundAt$pausedAt$resumedAt, backgroundStartAt=$backgroundStartAt, " +
            "totalBackgroundTime=$totalBackgroundTime)"
}
