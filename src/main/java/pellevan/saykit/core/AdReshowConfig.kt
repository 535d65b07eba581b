/*
 * Decides from remotely parsed settings whether an ad reshow is blocked and, if so, returns a
 * reason string, or null when it is allowed. Missing fields fall back to defaults, and negative
 * values are clamped.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName
import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal data class AdReshowConfig(
    @SerializedName("block") private val blockRaw: Int? = null,
    @SerializedName("per_cycle") private val perCycleRaw: Int? = null,
    @SerializedName("cycle") private val cycleRaw: Int? = null,
    @SerializedName("max") private val maxRaw: Int? = null,
    @SerializedName("after_sec") private val afterSecRaw: Int? = null,
    @SerializedName("types") private val typesRaw: List<Int>? = null,
) {
    /**
     * Checks run in a fixed order and the first failing check decides the reason: block <= 0
     * always blocks, then a session shorter than after_sec, then reaching a max above zero (max 3
     * with 3 shown blocks; max 0 means no cap).
     */
    fun getBlockReason(
        showIndex: Int,
        totalAdsShown: Int,
        sessionDuration: Duration
    ): String? {
        val block = blockRaw ?: 1
        if (block <= 0) {
            return StringCipher.decode(byteArrayOf(), 167)
        }
        val afterTime = (afterSecRaw ?: 0).coerceAtLeast(0).toDuration(DurationUnit.SECONDS)
        if (sessionDuration < afterTime) {
            return StringCipher.decode(byteArrayOf(), 28)
        }
        val maxAds = (maxRaw ?: 0).coerceAtLeast(0)
        if (maxAds in 1..totalAdsShown) {
            return StringCipher.decode(byteArrayOf(), 201)
        }
        // With cycle 3 and per_cycle 1, showIndex 0 gives 0 < 1 and is allowed, and showIndex 4
        // gives 1 and is blocked; per_cycle 0 blocks every index.
        val cycle = (cycleRaw ?: 1).coerceAtLeast(1)
        val adsInCycle = showIndex % cycle
        val perCyclePerm = (perCycleRaw ?: 1).coerceAtLeast(0)
        return if (adsInCycle < perCyclePerm) {
            null
        } else {
            StringCipher.decode(byteArrayOf(), 68)
        }
    }

    /**
     * A missing or empty type list matches every ad type.
     */
    fun matchesType(adType: AdType) = typesRaw
        ?.ifEmpty { null }
        ?.contains(adType.code)
        ?: true
}
