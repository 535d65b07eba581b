/*
 * Fills a debug screen with diagnostic rows gathered from the SDK's providers. The constructor
 * starts a coroutine that builds the list once and assigns it to the inherited items state, so the
 * rows reflect values read when that coroutine runs. Rows come in two groups, each led by a
 * GroupItem header and followed by EntryRecord rows made through createItem.
 */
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
    val configProvider: AppVersionWithSegmentImpl,
    val nativeInfo: SdkInfoImpl,
    val appKeyProvider: StringAppKey,
    val playingTimer: ElapsedHolderImpl,
    val playerIdProvider: PlayerIdStore,
    val sessionProvider: SessionIdProviderImpl,
    val appSession: StorageImpl,
    val consentProvider: ConsentManager,
    val advertisingIdProvider: InstallIdImpl,
    val debugSettings: RemoteConfigStore,
    val dispatcher: BillingManagerImpl,
    val deviceIdProvider: DeviceIdImpl,
    val systemInfo: SystemInfoProvider,
    val rateUsState: RateAppManagerImpl,
    val dateTime: CurrentDateTime,
    val thermalState: PowerTrackerImpl,
    val loadTimer: AppLoadTrackerImpl,
    handle: SavedStateHandle
) : RadioViewModel(handle) {

    /**
     * Runs in viewModelScope, so the build is cancelled if the view model is cleared before it
     * finishes; until then items keeps whatever value it already had.
     */
    init {
        viewModelScope.launch {
            items.value = buildDebugItems()
        }
    }

    /**
     * Reads each provider once and returns 22 items in this order: a header and ten rows for the
     * SDK group, then a header and ten rows for the device group.
     */
    suspend fun buildDebugItems(): List<DebugItem> {
        // The billing lookup may throw or return null; both cases show as "-", matching how a
        // missing player id or advertising id is shown below.
        val billingCountry = runCatching { dispatcher.controller.countryCode() }.getOrNull() ?: "-"

        // Keys are fixed identifiers while titles come from string resources. Playing time calls
        // update() before reading elapsed so the value is current, and load time is the
        // timeDiffer's result for startedAt; both are shown in whole milliseconds, so 1.5 seconds
        // appears as 1500.
        return listOf(
            GroupItem("general_group_saykit", application.getString(R.string.sk_debug_general_group_saykit)),

            createItem("general_premium_user", R.string.sk_debug_general_premium_user, userState.premium.value.toString()),
            createItem("general_config_version", R.string.sk_debug_general_config_version, configProvider.getVersionName()),
            createItem("general_native_version", R.string.sk_debug_general_native_version, ""),
            createItem("general_unity_version", R.string.sk_debug_general_unity_version, nativeInfo.sayKitVersion.toString()),
            createItem("general_load_time", R.string.sk_debug_general_load_time, loadTimer.component.timeDiffer.getDiff(loadTimer.startedAt).inWholeMilliseconds.toString()),
            createItem("general_app_key", R.string.sk_debug_general_app_key, appKeyProvider.value),
            createItem("general_playing_time", R.string.sk_debug_general_playing_time, playingTimer.run { update(); elapsed }.inWholeMilliseconds.toString()),
            createItem("general_player_id", R.string.sk_debug_general_player_id, playerIdProvider.playerId ?: "-"),
            createItem("general_session", R.string.sk_debug_general_session, sessionProvider.sessionId),
            createItem("general_app_session", R.string.sk_debug_general_app_session, appSession.runs.toString()),

            GroupItem("general_group_device", application.getString(R.string.sk_debug_general_group_device)),

            createItem("general_gdpr_consent", R.string.sk_debug_general_gdpr_consent, consentProvider.gdprConsent().toString()),
            createItem("general_advertising_id", R.string.sk_debug_general_advertising_id, advertisingIdProvider.idfa ?: "-"),
            createItem("general_country", R.string.sk_debug_general_country, debugSettings.config.params.country),
            createItem("general_billing_country", R.string.sk_debug_general_billing_country, billingCountry),
            createItem("general_device_id", R.string.sk_debug_general_device_id, deviceIdProvider.id),
            createItem("general_device_os", R.string.sk_debug_general_device_os, systemInfo.os),
            createItem("general_device_name", R.string.sk_debug_general_device_name, systemInfo.deviceName),
            createItem("general_rate_us", R.string.sk_debug_general_rate_us, rateUsState.isShown.value.toString()),
            createItem("general_current_date", R.string.sk_debug_general_current_date, dateTime.value),
            createItem("general_thermal", R.string.sk_debug_general_thermal, thermalState.thermalState),
        )
    }

    /**
     * Resolves the title through application.getString when the row is built, so titles follow the
     * locale active at that moment; the last field of each row is null.
     */
    fun createItem(key: String, titleRes: Int, value: String) = EntryRecord(key, application.getString(titleRes), value, null)

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
