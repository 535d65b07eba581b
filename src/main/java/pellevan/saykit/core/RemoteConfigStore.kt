package pellevan.saykit.core

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.io.File
import java.lang.reflect.Type
import pellevan.saykit.SayKitRemoteConfigUpdatedCallback

/**
 * The remote config the SDK runs on: the last one read from this app version's config file or
 * downloaded by [RemoteConfigManagerImpl]. Before any, [config] holds the defaults.
 */
object RemoteConfigStore : DebugSettings, ConfigProvider {
    @Volatile
    override var config: SettingsSnapshot = SettingsSnapshot()
        private set

    /** Whether [config] came from a stored or downloaded document rather than the defaults. */
    @Volatile
    @JvmStatic
    var hasConfig: Boolean = false
        private set

    /** Told the path of the config file each time a new config is stored. */
    @Volatile
    @JvmStatic
    var updatedCallback: SayKitRemoteConfigUpdatedCallback? = null

    /** The file that keeps the config of the app version [versionName]. */
    @JvmStatic
    fun configFile(dir: File, versionName: String): File = File(dir, "remote_config_$versionName.json")

    /**
     * Reads a config document: `ads_places`, `ads_groups`, the smart caps and ad units and ad views of `ads_settings`, `runtime`, `game_settings`,
     * `localizations` and `offerwall`; a missing part keeps its default. A malformed document throws.
     */
    @JvmStatic
    fun parse(json: String): SettingsSnapshot {
        val obj = JsonParser.parseString(json).asJsonObject
        val state = SettingsSnapshot()
        if (obj.has("ads_places")) {
            state.placements = fromJson(obj.get("ads_places"), AdsPlacesListTypeToken().type)
        }
        if (obj.has("ads_groups")) {
            state.groups = fromJson(obj.get("ads_groups"), ItemListTypeToken3().type)
        }
        if (obj.has("ads_settings")) {
            state.smartCaps = fromJson(obj.get("ads_settings"), SmartCaps::class.java)
            state.adViews = fromJson(obj.get("ads_settings"), AdViewSettings::class.java)
        }
        if (obj.has("runtime")) {
            state.params = fromJson(obj.get("runtime"), RuntimeConfigTypeToken().type)
            state.adPolicy = fromJson(obj.get("runtime"), AnrConfigTypeToken().type)
        }
        if (obj.has("game_settings")) {
            state.gameSettings = obj.get("game_settings").toString()
        }
        if (obj.has("localizations")) {
            state.localizations = fromJson(obj.get("localizations"), object : TypeToken<List<LocalizationDto>>() {}.type)
        }
        if (obj.has("offerwall")) {
            val offerwall = obj.getAsJsonObject("offerwall")
            state.offerwallUrl = offerwall.get("url").asString
            state.readyADTypes = offerwall.getAsJsonArray("ad_types").map { it.asString }
        }
        obj.getAsJsonObject("ads_settings")?.get("int_l")?.let {
            state.interstitial = fromJson(it, object : TypeToken<List<AdUnitEntry>>() {}.type)
        }
        obj.getAsJsonObject("ads_settings")?.get("rew_l")?.let {
            state.rewarded = fromJson(it, object : TypeToken<List<AdUnitEntry>>() {}.type)
        }
        obj.getAsJsonObject("ads_settings")?.get("offline_ad_config")?.let {
            state.offlineConfig = fromJson(it, AdOfflineConfig::class.java)
        }
        return state
    }

    internal fun apply(newConfig: SettingsSnapshot) {
        config = newConfig
        hasConfig = true
        ServiceLocator.localization.value.update(newConfig.localizations)
    }

    private fun <T> fromJson(json: JsonElement, type: Type): T =
        ServiceLocator.gson.value.fromJson<T>(json, type) ?: throw IllegalArgumentException("Failed to deserialize json")
}
