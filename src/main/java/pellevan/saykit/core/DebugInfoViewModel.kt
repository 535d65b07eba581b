package pellevan.saykit.core

import android.app.Application

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import pellevan.saykit.R
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.platform.info.SystemInfoProvider

class DebugInfoViewModel(
    val application: Application,
    val settings: CoroutineContexts,
    val userState: UserStateFlow,
    val configProvider: AppVersionWithSegment,
    val nativeInfo: SdkInfo,
    val appKeyProvider: AppKey,
    val playingTimer: PlayingTimer,
    val playerIdProvider: PlayerId,
    val sessionProvider: SessionProvider,
    val appSession: Hook,
    val consentProvider: ConsentManager,
    val advertisingIdProvider: InstallId,
    val debugSettings: DebugSettings,
    val dispatcher: BillingManager,
    val deviceIdProvider: DeviceId,
    val systemInfo: SystemInfoProvider,
    val rateUsState: RateUsState,
    val dateTime: CurrentDateTime,
    val thermalState: PowerTracker,
    val loadTimer: TimingTracker,
    handle: SavedStateHandle
) : RadioViewModel(handle) {

    init {
        viewModelScope.launch {
            loadDebugItems(buildDebugItems())
        }
    }

    suspend fun buildDebugItems(): List<DebugItem> {
        val billingCountry = dispatcher.billingConfig(false).countryCode() ?: "-"

        return listOf(
            GroupItem("general_group_saykit", application.getString(R.string.sk_debug_general_group_saykit)),

            createItem("general_premium_user", R.string.sk_debug_general_premium_user, userState.premium.value.toString()),
            createItem("general_config_version", R.string.sk_debug_general_config_version, configProvider.getVersionName()),
            createItem("general_native_version", R.string.sk_debug_general_native_version, ""),
            createItem("general_unity_version", R.string.sk_debug_general_unity_version, nativeInfo.getSayKitVersion().toString()),
            createItem("general_load_time", R.string.sk_debug_general_load_time, loadTimer.loadTime()?.inWholeMilliseconds?.toString() ?: "-"),
            createItem("general_app_key", R.string.sk_debug_general_app_key, appKeyProvider.key),
            createItem("general_playing_time", R.string.sk_debug_general_playing_time, playingTimer.getSeconds().inWholeMilliseconds.toString()),
            createItem("general_player_id", R.string.sk_debug_general_player_id, playerIdProvider.id ?: "-"),
            createItem("general_session", R.string.sk_debug_general_session, sessionProvider.sessionId()),
            createItem("general_app_session", R.string.sk_debug_general_app_session, appSession.id),

            GroupItem("general_group_device", application.getString(R.string.sk_debug_general_group_device)),

            createItem("general_gdpr_consent", R.string.sk_debug_general_gdpr_consent, consentProvider.gdprConsent().toString()),
            createItem("general_advertising_id", R.string.sk_debug_general_advertising_id, advertisingIdProvider.advertisingId),
            createItem("general_country", R.string.sk_debug_general_country, debugSettings.app.country()),
            createItem("general_billing_country", R.string.sk_debug_general_billing_country, billingCountry),
            createItem("general_device_id", R.string.sk_debug_general_device_id, deviceIdProvider.id),
            createItem("general_device_os", R.string.sk_debug_general_device_os, systemInfo.getOs()),
            createItem("general_device_name", R.string.sk_debug_general_device_name, systemInfo.getDeviceName()),
            createItem("general_rate_us", R.string.sk_debug_general_rate_us, rateUsState.rated.value.toString()),
            createItem("general_current_date", R.string.sk_debug_general_current_date, dateTime.getValue()),
            createItem("general_thermal", R.string.sk_debug_general_thermal, thermalState.getThermalState()),
        )
    }

    fun createItem(key: String, titleRes: Int, value: String) = EntryRecord(key, application.getString(titleRes), value, null)

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
