package pellevan.saykit.core

/** Which ads an offline ad may stand in for, as `offline_ad_config.ad_format` gives it. */
enum class OfflineAdFormat(val value: Int) {
    All(0),
    Interstitial(1),
    Rewarded(2);

    companion object {
        @JvmField
        val all = entries
    }
}
