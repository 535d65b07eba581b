package pellevan.saykit.core

/**
 * The remote config document as [SettingsJsonMapper] reads and writes it: the ad placements
 * (`ads_places`), the ad groups whose rules the placements follow (`ads_groups`), the runtime
 * parameters (`runtime`), the game's own settings (`game_settings`, kept as JSON text for the
 * game), the game's localizations (`localizations`) and the offer service's page and ad types
 * (`offerwall`: `url`, `ad_types`), without which the offerwall stays closed. The ANR watchdog's
 * values sit with the runtime parameters (`adPolicy`).
 */
class SettingsSnapshot {
    @JvmField
    var placements: List<PlacementEntry> = emptyList()

    @JvmField
    var groups: List<AdPolicyConfig> = emptyList()

    @JvmField
    var smartCaps: SmartCaps = SmartCaps()

    @JvmField
    var adViews: AdViewSettings = AdViewSettings()

    @JvmField
    var params: RemoteConfig2 = RemoteConfig2()

    @JvmField
    internal var adPolicy: AnrConfig = AnrConfig()

    @JvmField
    var gameSettings: String = "{}"

    @JvmField
    internal var localizations: List<LocalizationDto> = emptyList()

    @JvmField
    var offerwallUrl: String = ""

    @JvmField
    var readyADTypes: List<String> = emptyList()

    @JvmField
    internal var offlineConfig: AdOfflineConfig? = null

    /** The interstitial ad units of `ads_settings` (`int_l`). */
    @JvmField
    var interstitial: List<AdUnitEntry> = emptyList()

    /** The rewarded ad units of `ads_settings` (`rew_l`). */
    @JvmField
    var rewarded: List<AdUnitEntry> = emptyList()

    @JvmField
    val ads = AdFeatures()

    @JvmField
    val sdk = SdkFeatures()

    @JvmField
    val app = AppFeatures()

    /** The ad group named [id]. */
    fun findGroup(id: String?): AdPolicyConfig? = groups.firstOrNull { it.group == id }
}
