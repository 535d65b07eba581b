package pellevan.saykit.core

/**
 * The offline ads' mode, as `offline_ad_config.ad_type` of the remote config gives it; the modes
 * from [Interactive] on play interactive creatives.
 */
enum class OfflineAdMode(val value: Int) {
    Disabled(0),
    Simple(1),
    Interactive(2),
    InteractiveOnly(3);

    companion object {
        @JvmField
        val all = entries
    }
}
