package pellevan.saykit.feature.ad

/**
 * Identifies one of the supported Android ad format families.
 */
enum class AdFormat(val wireName: String) {
    /**
     * wireName is part of persisted ledger keys, and changing it resets stored counts.
     */
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    BANNER("banner"),
    NATIVE("native"),
}
