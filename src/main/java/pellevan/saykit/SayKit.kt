/*
 * Exposes one static entry point through which the host game, often from Java via @JvmStatic,
 * reaches the SDK's services: ads, analytics, level and chunk timing, premium state, localization,
 * remote config, notifications, purchases, login and runtime info. Most calls get their
 * collaborator from ServiceLocator and cast it to its concrete implementation to reach internal
 * state. Each call then either answers at once or launches the work on a coroutine scope, so the
 * caller is not blocked. Level, stage and extra tracking share timing fields in storage, so start,
 * pause, continue and finish calls only give meaningful durations when made in that order. Many ad
 * calls first check isInstantiated on the ad facade and return a neutral value such as false, -1
 * or empty data when the check fails.
 */
package pellevan.saykit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.lifecycle.LifecycleOwner
import com.facebook.FacebookSdk
import com.google.gson.JsonObject
import java.util.Locale
import kotlin.time.Duration
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import pellevan.saykit.core.ActivityHolderImpl
import pellevan.saykit.core.AdFacadeImpl
import pellevan.saykit.core.AdShowManager
import pellevan.saykit.core.AdType
import pellevan.saykit.core.AdvertisingIdImpl
import pellevan.saykit.core.AnalyticsEvents2
import pellevan.saykit.core.AppLoadTrackerImpl
import pellevan.saykit.core.AppVersionWithSegmentImpl
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.BillingManagerImpl
import pellevan.saykit.core.BillingRequestHandlerImpl
import pellevan.saykit.core.ChunkTrackerImpl
import pellevan.saykit.core.ClickTracker
import pellevan.saykit.core.ConsentManagerImpl
import pellevan.saykit.core.ConsoleController
import pellevan.saykit.core.ConsoleView
import pellevan.saykit.core.CoroutineContextsImpl
import pellevan.saykit.core.CurrencyTrackerImpl
import pellevan.saykit.core.DebugMenuImpl
import pellevan.saykit.core.DeepLink
import pellevan.saykit.core.DeepLinkHandlerImpl
import pellevan.saykit.core.DeviceIdImpl
import pellevan.saykit.core.DirectoriesImpl
import pellevan.saykit.core.PlacementModeOff
import pellevan.saykit.core.ElapsedHolderImpl
import pellevan.saykit.core.ExternalDataHolderImpl
import pellevan.saykit.core.FacebookTracker
import pellevan.saykit.core.FirebaseAnalyticsTrackerImpl
import pellevan.saykit.core.FpsLogger
import pellevan.saykit.core.GameContextHolderImpl
import pellevan.saykit.core.ImpressionDataMapper
import pellevan.saykit.core.InitializerImpl
import pellevan.saykit.core.IntBoolean
import pellevan.saykit.core.ItemLossParamsTypeToken
import pellevan.saykit.core.ItemParamsTypeToken
import pellevan.saykit.core.JsonCodec
import pellevan.saykit.core.JsonFormatter
import pellevan.saykit.core.LanguageManagerImpl
import pellevan.saykit.core.LevelStartNotifier
import pellevan.saykit.core.LevelTimer
import pellevan.saykit.core.LoadedOverlayImpl
import pellevan.saykit.core.LocalizationImpl
import pellevan.saykit.core.LoggerImpl
import pellevan.saykit.core.LoginManagerImpl
import pellevan.saykit.core.NotificationTokenHolder
import pellevan.saykit.core.OfferwallManagerImpl
import pellevan.saykit.core.OfflinePurchaseController
import pellevan.saykit.core.OverlayController
import pellevan.saykit.core.OverlayManager
import pellevan.saykit.core.PaymentDeepLink
import pellevan.saykit.core.PowerTrackerImpl
import pellevan.saykit.core.PremiumFlag
import pellevan.saykit.core.PremiumManagerImpl
import pellevan.saykit.core.PrefsStore
import pellevan.saykit.core.PrivacyPolicyImpl
import pellevan.saykit.core.QuietModeImpl
import pellevan.saykit.core.RamInfoHelperImpl
import pellevan.saykit.core.RateAppManagerImpl
import pellevan.saykit.core.RemoteConfigManagerImpl
import pellevan.saykit.core.RemoteConfigStore
import pellevan.saykit.core.ReportInsteadSnapshotCallbacks
import pellevan.saykit.core.ReportInsteadSnapshotController
import pellevan.saykit.core.ReportNotLoaded
import pellevan.saykit.core.ReportReady
import pellevan.saykit.core.SdkInfoImpl
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SessionIdProviderImpl
import pellevan.saykit.core.StorageImpl
import pellevan.saykit.core.StringAnyMapTypeToken
import pellevan.saykit.core.StringDecoder
import pellevan.saykit.core.SupportPageOpenerImpl
import pellevan.saykit.core.SupportShortcutHandlerImpl
import pellevan.saykit.core.SystemLanguageProvider
import pellevan.saykit.core.TutorialTracker
import pellevan.saykit.core.UriQueryParams
import pellevan.saykit.core.WebShopLoginDeepLink
import pellevan.saykit.core.WebShopPurchaseDeepLink
import pellevan.saykit.feature.ad.AdListener
import pellevan.saykit.platform.CrashlyticsReporter
import pellevan.shared.util.orEmpty
import pellevan.shared.util.trimOrNullIfBlank

/**
 * Stateless facade apart from supportPageOpenedCallback. Nested objects group related calls, and
 * each of them reaches the same private getters below.
 */
public object SayKit {

    /**
     * Naming ServiceLocator as an expression runs that object's initializer once, the first time
     * anything in SayKit is touched, before any member here executes.
     */
    init {
        // Makes sure the service locator is set up together with SayKit.
        ServiceLocator
    }

    /**
     * Starts as a no-op callback rather than null. handleActivityIntent and openSupportPage read
     * it once, when they are called, so replacing it later does not affect an open that is already
     * launched.
     */
    public var supportPageOpenedCallback: SayKitSupportCallback? = SayKitSupportCallback { }

    /**
     * These getters hold no cached reference. Each access reads ServiceLocator again through
     * `.value`, so a bare read of one, as in the "Ensures ... is created" lines, is enough to make
     * the service exist before static stores are read.
     */
    private val adManager get() = ServiceLocator.adManager.value

    private val ads get() = ServiceLocator.ads.value

    private val advertisingId get() = ServiceLocator.advertisingId.value

    private val appInfo get() = ServiceLocator.sharedModule.value.component.appInfo

    private val appVersionWithSegment get() = ServiceLocator.appVersionWithSegment.value

    private val billingManager get() = ServiceLocator.billingManager.value

    private val billingRequestHandler get() = ServiceLocator.billingRequestHandler.value

    private val billingTracker get() = ServiceLocator.billingTracker.value

    private val consentManager get() = ServiceLocator.consentManager.value

    private val coroutineContexts get() = ServiceLocator.coroutineContexts.value

    private val coroutineScopeLogic get() = ServiceLocator.coroutineScopeLogic.value

    private val deepLinkHandler get() = ServiceLocator.deepLinkHandler.value

    private val deviceId get() = ServiceLocator.deviceId.value

    private val experimentDeviceId get() = ServiceLocator.experimentDeviceId.value

    private val firebaseUID get() = ServiceLocator.firebaseUID.value

    private val googlePlaySubscriptions get() = ServiceLocator.googlePlaySubscriptions.value

    private val initializer get() = ServiceLocator.initializer.value

    private val languageManager get() = ServiceLocator.languageManager.value

    private val liveRequestsManager get() = ServiceLocator.liveRequestsManager.value

    private val localConfig get() = ServiceLocator.localConfig.value

    private val memoryTracker get() = ServiceLocator.memoryTracker.value

    /**
     * Internal rather than private, so other code in the module can reach the notification center
     * through SayKit.
     */
    internal val notificationCenter get() = ServiceLocator.notificationCenter.value

    private val offerwallManager get() = ServiceLocator.offerwallManager.value

    private val playerId get() = ServiceLocator.playerId.value

    private val powerTracker get() = ServiceLocator.powerTracker.value

    private val realmParams get() = ServiceLocator.realmParams.value

    private val remoteConfigManager get() = ServiceLocator.remoteConfigManager.value

    /**
     * Internal for the same reason. The NonPublic.SayCatalogue calls below use it.
     */
    internal val sayCatalogueManager get() = ServiceLocator.sayCatalogueManager.value

    private val sayLoginManager get() = ServiceLocator.sayLoginManager.value

    private val sdkInfo get() = ServiceLocator.sdkInfo.value

    /**
     * Internal, and also used by Debug.overrideTrackLevel and trackApplicationLoaded.
     */
    internal val storage get() = ServiceLocator.storage.value

    private val systemInfoProvider get() = ServiceLocator.sharedModule.value.component.systemInfoProvider

    /**
     * The type bounds require an activity that is at once an Activity, an
     * ActivityResultRegistryOwner and a LifecycleOwner. The parameter is nullable only so Java
     * callers can pass null, which is rejected at once.
     */
    @JvmStatic
    public fun <T> attachActivity(activity: T?) where T : Activity, T : ActivityResultRegistryOwner, T : LifecycleOwner {
        if (activity == null) throw IllegalArgumentException("activity is null")
        // Lifecycle callbacks are registered on the activity's Application before the holder
        // receives the activity itself.
        ServiceLocator.registerActivityLifecycleCallbacks(activity.application)
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(activity)
    }

    /**
     * The persisted flag and the in-memory premium state are written inside one synchronized block
     * on the storage object, so a concurrent enable and disable cannot interleave the two writes.
     * The analytics event is logged after the lock is released.
     */
    @JvmStatic
    public suspend fun disablePremium(offerwall: Boolean) {
        val premiumManager = ServiceLocator.userStateFlow.value as PremiumManagerImpl
        val store = premiumManager.dependencies.storage as StorageImpl
        // The block's result is the event source. For disablePremium(true) this is "Offerwall", so
        // "premium_disabled" is logged with extra1 "Offerwall"; for false, extra1 is null.
        val source = synchronized(store) {
            PremiumFlag.save(false)
            store.premiumState.value = false
            if (offerwall) "Offerwall" else null
        }
        premiumManager.dependencies.eventTracker.logEvent("premium_disabled", extra1 = source)
    }

    /**
     * Java-visible overload without arguments. It delegates with offerwall = false, so the logged
     * event carries a null source.
     */
    @JvmStatic
    public suspend fun enablePremium() {
        enablePremium(false)
    }

    /**
     * Mirrors disablePremium with the value true and the event name "premium_enabled"; the same
     * lock guards the persisted flag and the state value.
     */
    @JvmStatic
    public suspend fun enablePremium(offerwall: Boolean) {
        val premiumManager = ServiceLocator.userStateFlow.value as PremiumManagerImpl
        val store = premiumManager.dependencies.storage as StorageImpl
        val source = synchronized(store) {
            PremiumFlag.save(true)
            store.premiumState.value = true
            if (offerwall) "Offerwall" else null
        }
        premiumManager.dependencies.eventTracker.logEvent("premium_enabled", extra1 = source)
    }

    /**
     * Reaches through the ad facade to the offline purchase controller and completes its pending
     * flow with the given result. The controller's callback is set through
     * Callbacks.setOfflinePurchaseCallback.
     */
    @JvmStatic
    public fun finishOfflinePurchase(success: Boolean) {
        val adShowManager = (adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager
        (adShowManager.deps.offlinePurchaseController as OfflinePurchaseController).finishHandler.finish(success)
    }

    /**
     * The status is Ready when AttributionState.current() returns a value and InProgress
     * otherwise; campaign and creative fall back to empty strings. Every call also logs
     * "sk_attribution_data" with a JSON object of status text, campaign and creative, so polling
     * this method produces one event per poll.
     */
    @JvmStatic
    public fun getAttributionData(): SayKitAttributionData {
        val attribution = AttributionState.current()
        val status = if (attribution != null) SayKitAttributionStatus.Ready else SayKitAttributionStatus.InProgress
        val data = SayKitAttributionData(status, (attribution?.campaign).orEmpty, (attribution?.creative).orEmpty)
        val json = JsonObject()
        json.addProperty("status", data.status.text)
        json.addProperty("campaign", data.campaign)
        json.addProperty("creative", data.creative)
        ServiceLocator.eventTracker.value.logEvent("sk_attribution_data", extra1 = json.toString())
        return data
    }

    /**
     * Returns -1 as a sentinel when the facade's isInstantiated check fails; otherwise returns the
     * background size reported by the console view.
     */
    @JvmStatic
    public fun getBackgroundConsoleSize(): Int {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 91))) {
            val console = manager.adManager4.console as ConsoleController
            return (console.env.consoleView as ConsoleView).backgroundSize()
        }
        return -1
    }

    /**
     * Picks the first entry of loadedOverlays. An empty SayKitOverlayData is returned when the
     * facade check fails, the list is empty or the entry has no ad.
     */
    @JvmStatic
    public fun getBestLoadedOverlay(): SayKitOverlayData {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 204))) {
            val overlayManager = manager.adManager4.overlayManager as OverlayManager
            val controller = overlayManager.dependencies.overlayController as OverlayController
            val overlay = controller.loadedOverlays.value.firstOrNull()
            // Only a LoadedOverlayImpl exposes the ad, so the entry is cast before its ad is read.
            val ad = if (overlay != null) (overlay as LoadedOverlayImpl).ad else null
            if (ad == null) {
                return SayKitOverlayData()
            }
            // Revenue prefers exactRevenue and falls back to revenue when that is null. Visibility
            // is a snapshot of impressionVisibilityState at this moment.
            val info = ad.info
            return SayKitOverlayData(
                info.exactRevenue ?: info.revenue,
                overlayManager.impressionVisibilityState.get(),
                ImpressionDataMapper.map(ad),
            )
        }
        return SayKitOverlayData()
    }

    /**
     * The console flow getters cast the facade's console to ConsoleController and return its flows
     * as they are. Collectors receive only what the controller emits after they subscribe,
     * according to the flow types it uses.
     */
    @JvmStatic
    public fun getConsoleDisplayedFlow(): Flow<SayKitLogDisplayedData> =
        ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).displayedFlow

    @JvmStatic
    public fun getConsoleFirstRenderFlow(): Flow<Unit> =
        ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).firstRenderFlow

    @JvmStatic
    public fun getConsoleMetricFlow(): Flow<SayKitLogMetricData> =
        ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).metricFlow

    @JvmStatic
    public fun getConsoleShownFlow(): Flow<SayKitLogShownData> =
        ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).shownFlow

    /**
     * Snapshot of the language manager's current language state. Unlike getSystemLanguage, this
     * reads the manager's own state, which overrideLanguage passes through.
     */
    @JvmStatic
    public fun getCurrentLanguage(): String = (languageManager as LanguageManagerImpl).currentLanguage.state.value

    /**
     * Delegates to the RAM helper; no unit conversion is done here, unlike getTotalMemory.
     */
    @JvmStatic
    public fun getFreeMemory(): Int = (ServiceLocator.ramInfoHelper.value as RamInfoHelperImpl).freeMemory()

    /**
     * The JSON string is read from the static RemoteConfigStore, not from the manager, which is
     * only touched so it exists first.
     */
    @JvmStatic
    public fun getGameSettingsJson(): String {
        // Ensures the remote config manager is created.
        remoteConfigManager
        return RemoteConfigStore.config.gameSettings
    }

    /**
     * Returns false until initialization is Done, so false can mean either "not initialized" or
     * "not a GDPR user". Pair it with getInitState to tell these apart.
     */
    @JvmStatic
    public fun getGdprStatus(): Boolean {
        if ((initializer as InitializerImpl).state == SayKitInitState.Done) {
            return (consentManager as ConsentManagerImpl).isGdprUser()
        }
        return false
    }

    /**
     * Direct read of the initializer's state. The other init-gated methods here compare against
     * SayKitInitState.Done in the same way.
     */
    @JvmStatic
    public fun getInitState(): SayKitInitState = (initializer as InitializerImpl).state

    /**
     * A null key becomes an empty string before lookup. The up to five substitution values are
     * passed on unchanged, nulls included.
     */
    @JvmStatic
    public fun getLocalization(
        key: String?,
        val1: String? = null,
        val2: String? = null,
        val3: String? = null,
        val4: String? = null,
        val5: String? = null,
    ): SayKitLocalization {
        val localization = ServiceLocator.localization.value
        return (localization as LocalizationImpl).get(key.orEmpty, val1, val2, val3, val4, val5)
    }

    /**
     * Flow of the localization paths known to the implementation; callers collect it to see the
     * set change.
     */
    @JvmStatic
    public fun getLocalizationPaths(): Flow<Set<String>> =
        (ServiceLocator.localization.value as LocalizationImpl).localizationPaths

    /**
     * Maps a missing token to an empty string, so Java callers never receive null.
     * requestNotificationToken starts fetching one.
     */
    @JvmStatic
    public fun getNotificationToken(): String {
        val token = NotificationTokenHolder.token
        return token ?: ""
    }

    /**
     * Calls update() and reads elapsed under the holder's lock, so the value is current and not
     * mixed with a concurrent update. The result is truncated to whole seconds: 125.9 s of play
     * gives 125.
     */
    @JvmStatic
    public fun getPlayingTime(): Int {
        val elapsedHolder = ServiceLocator.elapsedHolder.value as ElapsedHolderImpl
        val elapsed = synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
        return elapsed.inWholeSeconds.toInt()
    }

    /**
     * Hot StateFlow of the premium flag. enablePremium and disablePremium change the underlying
     * stored state.
     */
    @JvmStatic
    public fun getPremiums(): StateFlow<Boolean> = (ServiceLocator.userStateFlow.value as PremiumManagerImpl).isPremiumFlow

    /**
     * Set of prioritized language codes from the localization implementation, returned without
     * copying here.
     */
    @JvmStatic
    public fun getPrioritizedLanguages(): Set<String> =
        (ServiceLocator.localization.value as LocalizationImpl).prioritizedLanguages

    /**
     * The language is compared with Locale.CHINA's language code, "zh". A match selects the path
     * segment "privacy-policy-cn", and any other language gets "privacy-policy". OkHttp's
     * HttpUrl.Builder encodes the segment and produces a normalized https URL string.
     */
    @JvmStatic
    public fun getPrivacyPolicyLink(): String {
        val privacyPolicy = ServiceLocator.privacyPolicy.value as PrivacyPolicyImpl
        if ((privacyPolicy.dependencies.languageManager as LanguageManagerImpl).currentLanguage.code == Locale.CHINA.language) {
            return HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy-cn").build()
                .toString()
        }
        return HttpUrl.Builder().scheme("https").host("studio.example").addPathSegment("privacy-policy").build()
            .toString()
    }

    /**
     * True once either rate-app popup method has marked the popup as shown, because both set this
     * same isShown state.
     */
    @JvmStatic
    public fun getRateAppStatus(): Boolean = (ServiceLocator.rateAppState.value as RateAppManagerImpl).isShown.value

    /**
     * The file comes from RemoteConfigStore.configFile given the config directory and the app
     * version name. A different version name yields a different returned path.
     */
    @JvmStatic
    public fun getRemoteConfigPath(): String {
        // Ensures the remote config manager is created.
        remoteConfigManager
        return RemoteConfigStore.configFile(
            (ServiceLocator.directories.value as DirectoriesImpl).configDir,
            ServiceLocator.sharedModule.value.component.appInfo.version.name,
        ).absolutePath
    }

    /**
     * The "Report" flows map to the rewarded streams of AdShowManager, and the "Snapshot" flows
     * further down map to its interstitial streams.
     */
    @JvmStatic
    public fun getReportDisplayedFlow(): Flow<SayKitLogDisplayedData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).rewardedDisplayed

    @JvmStatic
    public fun getReportMetricFlow(): Flow<SayKitLogMetricData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).rewardedMetrics

    @JvmStatic
    public fun getReportShownFlow(): Flow<SayKitLogShownData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).rewardedShown

    /**
     * Returns -1 before initialization is Done; afterwards returns the timestamp held in the
     * current config params.
     */
    @JvmStatic
    public fun getRequestConfigTimestamp(): Int {
        if ((initializer as InitializerImpl).state != SayKitInitState.Done) {
            return -1
        }
        // Ensures the remote config manager is created.
        remoteConfigManager
        return RemoteConfigStore.config.params.timestamp
    }

    /**
     * Delegates to the session id provider; the value is computed there, not here.
     */
    @JvmStatic
    public fun getSessionId(): String = (ServiceLocator.sessionIdProvider.value as SessionIdProviderImpl).getSessionId()

    /**
     * Interstitial counterpart of getReportDisplayedFlow, taken from the same AdShowManager.
     */
    @JvmStatic
    public fun getSnapshotDisplayedFlow(): Flow<SayKitLogDisplayedData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).interstitialDisplayed

    @JvmStatic
    public fun getSnapshotMetricFlow(): Flow<SayKitLogMetricData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).interstitialMetrics

    @JvmStatic
    public fun getSnapshotShownFlow(): Flow<SayKitLogShownData> =
        ((adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager).interstitialShown

    /**
     * Value taken as-is from the current remote config params; the unit is whatever the config
     * stores.
     */
    @JvmStatic
    public fun getStartSnapshotTimeout(): Int {
        // Ensures the remote config manager is created.
        remoteConfigManager
        return RemoteConfigStore.config.params.interstitialStartTimeout
    }

    /**
     * Reads the system language provider held by the language manager, not the manager's current
     * language. An override therefore does not change this result.
     */
    @JvmStatic
    public fun getSystemLanguage(): String {
        val systemLanguage = (languageManager as LanguageManagerImpl).dependencies.systemLanguage as SystemLanguageProvider
        return systemLanguage.language().state.value
    }

    /**
     * Integer division by 1048576 (1024 × 1024) with the fraction dropped: a total of 3221225472
     * gives 3072, and 1500000 gives 1.
     */
    @JvmStatic
    public fun getTotalMemory(): Int =
        ((ServiceLocator.ramInfoHelper.value as RamInfoHelperImpl).component.ramInfoProvider.info.total / 1048576L).toInt()

    /**
     * Only one branch runs, in this order of precedence: a notification extra, then a recognised
     * webshop or payment deep link, then any other data URI, then the support shortcut extra. An
     * intent matching none of these is ignored.
     */
    @JvmStatic
    public fun handleActivityIntent(intent: Intent, isActivityStarting: Boolean) {
        // Intents that arrive before initialization is done are handled as pending.
        fun isPending(): Boolean = getInitState() != SayKitInitState.Done

        val isNotification = intent.getBooleanExtra("saykit.notification", false)
        val data = intent.data
        // Only hosts "webshop" and "saypay" map to typed deep links. A webshop URI whose "state"
        // query parameter is neither "purchase" nor "login" yields null and so falls through to
        // handleUri below. A saypay URI becomes a PaymentDeepLink whatever its query.
        val deepLink: DeepLink? = if (data != null) {
            when (data.host) {
                "webshop" -> when (data.getQueryParameter("state")) {
                    "purchase" -> WebShopPurchaseDeepLink(UriQueryParams.parse(data))
                    "login" -> WebShopLoginDeepLink(UriQueryParams.parse(data))
                    else -> null
                }
                "saypay" -> PaymentDeepLink(UriQueryParams.parse(data))
                else -> null
            }
        } else {
            null
        }
        // The notification branch wins even when the intent also carries a data URI.
        if (isNotification) {
            coroutineScopeLogic.launch {
                notificationCenter.handleActivityIntent(intent, isActivityStarting, isPending())
            }
            return
        }
        // deepLink is only non-null when data is, but both are tested so data is smart-cast to
        // non-null. Typed links are handed over synchronously, without a pending flag.
        if (deepLink != null && data != null) {
            (deepLinkHandler as DeepLinkHandlerImpl).reference(data, deepLink)
            return
        }
        // Any remaining URI goes to the generic handler together with the pending state computed
        // when the coroutine runs.
        if (data != null) {
            coroutineScopeLogic.launch {
                deepLinkHandler.handleUri(data, isPending())
            }
            return
        }
        // Reached only when there is no data URI and no notification extra. The callback is
        // captured now, before the launch, so a later reassignment does not affect this open.
        if (intent.getBooleanExtra("saykit.shortcut.support", false)) {
            val handler = ServiceLocator.sharedModule.value.supportShortcutHandler.value as SupportShortcutHandlerImpl
            val callback = supportPageOpenedCallback
            handler.dependencies.coroutineScope.launch {
                handler.open(callback)
            }
        }
    }

    /**
     * Silently does nothing when the facade's isInstantiated check fails. The meaning of the
     * integer action is left to ReportInsteadSnapshotController.
     */
    @JvmStatic
    public fun handleReportInsteadSnapshotAction(action: Int) {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 140))) {
            (manager.adManager4.reportInsteadSnapshotController as ReportInsteadSnapshotController).handleAction(action)
        }
    }

    /**
     * A null key is looked up as an empty string, the same as in getLocalization.
     */
    @JvmStatic
    public fun hasLocalization(key: String?): Boolean {
        val localization = ServiceLocator.localization.value
        return (localization as LocalizationImpl).has(key.orEmpty)
    }

    /**
     * Runs on the main context combined with NonCancellable, so once started the hide runs to
     * completion even if the calling coroutine is cancelled. The caller suspends until it
     * finishes.
     */
    @JvmStatic
    public suspend fun hideConsole() {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).hide()
        }
    }

    /**
     * Sets visibility to false only when the facade check passes and the controller reports itself
     * available; otherwise the call is a no-op.
     */
    @JvmStatic
    public fun hideOverlay() {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 75))) {
            val overlayManager = manager.adManager4.overlayManager as OverlayManager
            val controller = overlayManager.dependencies.overlayController as OverlayController
            if (controller.isAvailable) {
                controller.isVisible.value = false
            }
        }
    }

    /**
     * A null config throws synchronously. The initialization itself runs later on the logic scope,
     * so returning does not mean it has finished. Use getInitState or
     * Callbacks.setInitStateChangedCallback to learn when it reaches Done.
     */
    @JvmStatic
    public fun initIfNeeded(
        config: SayKitConfig?,
        environmentParams: String? = null,
        rawConfigJson: String? = null,
    ) {
        if (config == null) throw IllegalArgumentException("config is null")
        coroutineScopeLogic.launch {
            initializer.initIfNeeded(config, environmentParams, rawConfigJson)
        }
    }

    /**
     * Hands the activity to the screen and GPU info providers so each can capture its window
     * parameters. It takes no part in attachActivity.
     */
    @JvmStatic
    public fun initSharedModule(activity: Activity?) {
        if (activity == null) throw IllegalArgumentException("activity is null")
        val sharedModule = ServiceLocator.sharedModule
        sharedModule.value.component.screenInfoProvider.captureWindowParameters(activity)
        sharedModule.value.component.gpuInfoProvider.captureWindowParameters(activity)
    }

    /**
     * FacebookSdk.isInitialized reports the Facebook SDK's own flag. The holder is touched first
     * so any setup done when it is created happens before that flag is read.
     */
    @JvmStatic
    public fun isFacebookSdkInitialized(): Boolean {
        // Ensures the Facebook SDK holder is created.
        ServiceLocator.facebookSdk.value
        return FacebookSdk.isInitialized()
    }

    /**
     * All four conditions must hold: initialization is Done, a remote config exists, GDPR is
     * enabled in the consent config, and the GDPR version is above 0. GDPR enabled with version 0
     * gives false.
     */
    @JvmStatic
    public fun isGdprApplicable(): Boolean {
        if ((initializer as InitializerImpl).state == SayKitInitState.Done) {
            val consent = consentManager as ConsentManagerImpl
            if (RemoteConfigStore.hasConfig && consent.consentConfig().isGdprEnabled && consent.consentConfig().gdprVersion > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Availability here means at least one overlay is loaded. showOverlay instead asks the
     * controller's isAvailable flag.
     */
    @JvmStatic
    public fun isOverlayAvailable(): Boolean {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 136))) {
            val overlayManager = manager.adManager4.overlayManager as OverlayManager
            return (overlayManager.dependencies.overlayController as OverlayController).loadedOverlays.value.isNotEmpty()
        }
        return false
    }

    /**
     * Quiet when the user is premium or quiet mode is enabled; either flag on its own is enough.
     */
    @JvmStatic
    public fun isQuietMode(): Boolean =
        (ServiceLocator.userStateFlow.value as PremiumManagerImpl).isPremiumFlow.value ||
            (ServiceLocator.quietModeState.value as QuietModeImpl).isEnabled.value

    /**
     * First gate: when the ad config is disabled, the call logs and returns false. When
     * reportState is ReportNotLoaded, a rewarded load is requested as a side effect, but this call
     * still returns false because only ReportReady counts. A later poll may then see ReportReady.
     */
    @JvmStatic
    public fun isReportAvailable(place: String?): Boolean {
        val manager = adManager as AdFacadeImpl
        if (!manager.adManager4.adConfig.stateFlow().value.isEnabled) {
            (manager.adManager4.logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 24))
            return false
        }
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 67))) {
            val adShowManager = manager.adManager4.adShowManager as AdShowManager
            val state = adShowManager.reportState(place, false)
            if (state is ReportNotLoaded) {
                adShowManager.requestRewarded(true, false, null)
            }
            return state is ReportReady
        }
        return false
    }

    /**
     * Checks configuration only, not whether an ad is loaded. A placement missing from the config
     * gives null, and null !is PlacementModeOff is true, so an unknown placement counts as
     * available; only an entry whose mode is PlacementModeOff gives false.
     */
    @JvmStatic
    public fun isReportPlacementAvailable(place: String?): Boolean {
        val manager = adManager as AdFacadeImpl
        if (!manager.adManager4.adConfig.stateFlow().value.isEnabled) {
            (manager.adManager4.logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 49))
            return false
        }
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 239))) {
            val config = RemoteConfigStore.config
            val key = AdShowManager.rewardedPlacement(place)
            val placement = config.placements.firstOrNull { it.name == key }
            return placement?.mode !is PlacementModeOff
        }
        return false
    }

    /**
     * The overload without a countdown passes Duration.ZERO.
     */
    @JvmStatic
    public fun isSnapshotAvailable(place: String?): Boolean {
        val manager = adManager
        return (manager as AdFacadeImpl).isSnapshotAvailable(place, Duration.ZERO)
    }

    /**
     * Overload that passes the caller's countdown on to the facade unchanged.
     */
    @JvmStatic
    public fun isSnapshotAvailable(place: String?, countdown: Duration): Boolean =
        (adManager as AdFacadeImpl).isSnapshotAvailable(place, countdown)

    /**
     * A null message is logged as an empty string.
     */
    @JvmStatic
    public fun logCrashlytics(message: String?) {
        (ServiceLocator.crashReporter.value as CrashlyticsReporter).client.log(message.orEmpty)
    }

    /**
     * A null throwable is ignored rather than recorded.
     */
    @JvmStatic
    public fun logCrashlyticsException(throwable: Throwable?) {
        if (throwable != null) {
            (ServiceLocator.crashReporter.value as CrashlyticsReporter).recordException(throwable)
        }
    }

    /**
     * A null name becomes an empty string; valueToSum and params go to FacebookTracker unchanged.
     */
    @JvmStatic
    public fun logFacebookEvent(name: String?, valueToSum: Float = 0f, params: Bundle? = null) {
        FacebookTracker.logEvent(name.orEmpty, valueToSum, params)
    }

    /**
     * When the caller passes a Bundle, that same Bundle is changed: "value" is put into it when
     * valueToSum is nonzero. A valueToSum of exactly 0 is never sent, so a zero value cannot be
     * told apart from no value.
     */
    @JvmStatic
    public fun logFirebaseEvent(name: String?, valueToSum: Float = 0f, params: Bundle? = null) {
        val eventName = name.orEmpty
        val bundle = params ?: Bundle()
        if (valueToSum != 0.0f) {
            bundle.putFloat("value", valueToSum)
        }
        (ServiceLocator.firebaseAnalytics.value as FirebaseAnalyticsTrackerImpl).analytics.logEvent(eventName, bundle)
    }

    /**
     * The request id is generated synchronously and returned before the asynchronous open begins,
     * so the caller can match it against what the support page callback later reports.
     */
    @JvmStatic
    public fun openSupportPage(extra: String? = null): String {
        val opener = ServiceLocator.supportPageOpener.value as SupportPageOpenerImpl
        val callback = supportPageOpenedCallback
        val requestId = opener.dependencies.uuidGenerator.generate()
        opener.dependencies.coroutineScope.launch {
            opener.open(callback, requestId, extra)
        }
        return requestId
    }

    /**
     * Null or blank input returns false without reaching the language manager. Otherwise the
     * trimmed code is passed on, so " en " is applied as "en", and the manager's result is
     * returned.
     */
    @JvmStatic
    public fun overrideLanguage(language: String?): Boolean {
        val trimmed = language.trimOrNullIfBlank ?: return false
        return (languageManager as LanguageManagerImpl).overrideLanguage(trimmed)
    }

    /**
     * Fire-and-forget: the migration from sourceVersion runs on the logic scope and its outcome is
     * not reported here.
     */
    @JvmStatic
    public fun requestConfigMigration(sourceVersion: String?) {
        coroutineScopeLogic.launch {
            remoteConfigManager.migrateFrom(sourceVersion)
        }
    }

    /**
     * The request runs on the logic scope; its result reaches the caller only through the given
     * callback.
     */
    @JvmStatic
    public fun requestLiveServer(name: String?, json: String?, callback: SayKitRequestLiveServerCallback?) {
        coroutineScopeLogic.launch {
            liveRequestsManager.request(name, json, callback)
        }
    }

    /**
     * Starts a token request asynchronously. The token later appears in getNotificationToken and,
     * if set, in the token-received callback.
     */
    @JvmStatic
    public fun requestNotificationToken() {
        coroutineScopeLogic.launch {
            notificationCenter.requestToken()
        }
    }

    /**
     * Unlike most update calls here, this runs synchronously and returns the manager's boolean for
     * updateConfig(false).
     */
    @JvmStatic
    public fun requestRemoteConfigUpdate(): Boolean = (remoteConfigManager as RemoteConfigManagerImpl).updateConfig(false)

    /**
     * Ignored before initialization is Done; afterwards the revocation is launched without waiting
     * for it.
     */
    @JvmStatic
    public fun revokeGdprConsent() {
        if ((initializer as InitializerImpl).state == SayKitInitState.Done) {
            coroutineScopeLogic.launch {
                consentManager.revokeConsent()
            }
        }
    }

    /**
     * Null key or value is stored as an empty string.
     */
    @JvmStatic
    public fun setCrashlyticsParam(key: String?, value: String? = null) {
        val keyValue = key.orEmpty
        val valueValue = value.orEmpty
        (ServiceLocator.crashReporter.value as CrashlyticsReporter).client.setCustomKey(keyValue, valueValue)
    }

    /**
     * The set runs on the logic scope, so a read made right after this call may still see the
     * previous value.
     */
    @JvmStatic
    public fun setExperimentDeviceId(value: String?) {
        coroutineScopeLogic.launch {
            experimentDeviceId.set(value)
        }
    }

    /**
     * Synchronous, with both arguments passed through as given, nulls included.
     */
    @JvmStatic
    public fun setExternalData(key: String?, value: String?) {
        (ServiceLocator.externalData.value as ExternalDataHolderImpl).set(key, value)
    }

    /**
     * Asynchronous like setExperimentDeviceId; the UID is passed through as given.
     */
    @JvmStatic
    public fun setFirebaseUID(value: String?) {
        coroutineScopeLogic.launch {
            firebaseUID.set(value)
        }
    }

    /**
     * Null key or value becomes an empty string before it goes to Firebase Analytics.
     */
    @JvmStatic
    public fun setFirebaseUserProperty(key: String?, value: String? = null) {
        val keyValue = key.orEmpty
        val valueValue = value.orEmpty
        (ServiceLocator.firebaseAnalytics.value as FirebaseAnalyticsTrackerImpl).analytics.setUserProperty(keyValue, valueValue)
    }

    /**
     * A null context is dropped, so a context cannot be cleared through this call.
     */
    @JvmStatic
    public fun setGameContext(context: String?) {
        if (context == null) return
        (ServiceLocator.gameContext.value as GameContextHolderImpl).setContext(context)
    }

    /**
     * Asynchronous set of the player id on the logic scope.
     */
    @JvmStatic
    public fun setPlayerId(value: String?) {
        coroutineScopeLogic.launch {
            playerId.set(value)
        }
    }

    /**
     * Both ids are set together in one launched call, so they are applied as a pair.
     */
    @JvmStatic
    public fun setRealmParams(masterId: String?, progressId: String?) {
        coroutineScopeLogic.launch {
            realmParams.set(masterId, progressId)
        }
    }

    /**
     * Same main-thread, NonCancellable pattern as hideConsole.
     */
    @JvmStatic
    public suspend fun showConsole() {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            ((adManager as AdFacadeImpl).adManager4.console as ConsoleController).show()
        }
    }

    /**
     * One-shot. Returns false when isShown is already true. Otherwise it persists the shown mark,
     * raises isShown, logs "rate_app" with value1 = rate and extra1 "custom", and returns true.
     * Unlike showRateAppPopup it requests no review, so the caller shows its own UI.
     */
    @JvmStatic
    public fun showCustomRateAppPopup(rate: Int = 0): Boolean {
        val rateApp = ServiceLocator.rateAppState.value as RateAppManagerImpl
        if (rateApp.isShown.value) {
            return false
        }
        (rateApp.dependencies.storage as StorageImpl).setRateAppShown()
        rateApp.isShown.value = true
        rateApp.dependencies.eventTracker.logEvent("rate_app", value1 = rate.toLong(), extra1 = "custom")
        return true
    }

    @JvmStatic
    public suspend fun showOfferwall(placement: String?) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value) {
            offerwallManager.show(placement)
        }
    }

    @JvmStatic
    public suspend fun showOfferwall(placement: String?, noAds: Boolean) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value) {
            offerwallManager.show(placement, noAds)
        }
    }

    @JvmStatic
    public fun showOverlay(x: Int, y: Int, width: Int, height: Int): Boolean {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 155))) {
            val overlayManager = manager.adManager4.overlayManager as OverlayManager
            if (!(overlayManager.dependencies.premiumManager as PremiumManagerImpl).isPremiumFlow.value &&
                !(overlayManager.dependencies.quietMode as QuietModeImpl).isEnabled.value
            ) {
                overlayManager.impressionVisibilityState.set(false)
                val controller = overlayManager.dependencies.overlayController as OverlayController
                if (!controller.isAvailable) {
                    return false
                }
                if (!controller.place(x, y, width, height)) {
                    return false
                }
                controller.isVisible.value = true
                return true
            }
        }
        return false
    }

    /**
     * Marks the popup as shown and logs before the review request is launched. A second call made
     * while the review is still pending therefore already returns false.
     */
    @JvmStatic
    public fun showRateAppPopup(): Boolean {
        val rateApp = ServiceLocator.rateAppState.value as RateAppManagerImpl
        if (rateApp.isShown.value) {
            return false
        }
        (rateApp.dependencies.storage as StorageImpl).setRateAppShown()
        rateApp.isShown.value = true
        rateApp.dependencies.eventTracker.logEvent("rate_app")
        rateApp.dependencies.coroutineScope.launch {
            rateApp.requestReview()
        }
        return true
    }

    /**
     * Delegates to the facade, which decides whether the rewarded show starts and returns that
     * answer.
     */
    @JvmStatic
    public fun showReport(place: String?, callback: SayKitReportClosedCallback? = null): Boolean =
        (adManager as AdFacadeImpl).showReport(place, callback)

    /**
     * Returns false when the facade's isInstantiated check fails; otherwise the controller decides
     * and reports whether it showed.
     */
    @JvmStatic
    public fun showReportInsteadSnapshot(
        place: String?,
        countdown: Duration,
        interstitialCallback: SayKitSnapshotClosedCallback? = null,
        rewardedCallback: SayKitReportClosedCallback? = null,
    ): Boolean {
        val manager = adManager as AdFacadeImpl
        if (manager.isInstantiated(StringDecoder.decode(byteArrayOf(), 14))) {
            return (manager.adManager4.reportInsteadSnapshotController as ReportInsteadSnapshotController)
                .show(place, countdown, interstitialCallback, rewardedCallback)
        }
        return false
    }

    /**
     * The overload without a countdown passes Duration.ZERO, the same as isSnapshotAvailable.
     */
    @JvmStatic
    public fun showSnapshot(place: String?, callback: SayKitSnapshotClosedCallback? = null): Boolean {
        val manager = adManager
        return (manager as AdFacadeImpl).showSnapshot(place, Duration.ZERO, callback)
    }

    @JvmStatic
    public fun showSnapshot(place: String?, countdown: Duration, callback: SayKitSnapshotClosedCallback? = null): Boolean =
        (adManager as AdFacadeImpl).showSnapshot(place, countdown, callback)

    /**
     * value1 is the time in milliseconds since the tracker's startedAt, and value2 is the stored
     * run count. If startedAt was 1500 ms ago, value1 is 1500. Each call logs again with a larger
     * gap.
     */
    @JvmStatic
    public fun trackApplicationLoaded() {
        val appLoadTracker = ServiceLocator.appLoadTracker.value as AppLoadTrackerImpl
        AnalyticsEvents2.track(
            "app_loaded",
            value1 = appLoadTracker.component.timeDiffer.getDiff(appLoadTracker.startedAt).inWholeMilliseconds.toInt(),
            value2 = (storage as StorageImpl).runs,
        )
    }

    /**
     * Fire-and-forget memory sample taken on the logic scope.
     */
    @JvmStatic
    public fun trackAvailableMemory() {
        coroutineScopeLogic.launch {
            memoryTracker.trackAvailableMemory()
        }
    }

    /**
     * The String overloads of the chunk trackers turn null or blank arguments into null and trim
     * the rest: "  " becomes null and " a " becomes "a".
     */
    @JvmStatic
    public fun trackChunkCompleted(params: String? = null, tag: String? = null) {
        val tracker = ServiceLocator.chunkTracker.value
        val paramsValue = params.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        (tracker as ChunkTrackerImpl).chunkCompleted(paramsValue, tagValue)
    }

    /**
     * The Map overloads serialize params with the codec's Gson and a String-to-Any type token. A
     * null map gives null, and an empty map gives "{}". Map content is not trimmed; only the tag
     * is.
     */
    @JvmStatic
    public fun trackChunkCompleted(params: Map<String, Any>? = null, tag: String? = null) {
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkCompleted(json, tagValue)
    }

    /**
     * In addition to params and tag, the chunk name is trimmed or turned into null; number is
     * passed through unchanged.
     */
    @JvmStatic
    public fun trackChunkContinued(name: String?, number: Int, params: String? = null, tag: String? = null) {
        val tracker = ServiceLocator.chunkTracker.value
        val nameValue = name.trimOrNullIfBlank
        val paramsValue = params.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        (tracker as ChunkTrackerImpl).chunkContinued(nameValue, number, paramsValue, tagValue)
    }

    /**
     * Map version of trackChunkContinued, with the same null-versus-"{}" rule for params.
     */
    @JvmStatic
    public fun trackChunkContinued(name: String?, number: Int, params: Map<String, Any>? = null, tag: String? = null) {
        val nameValue = name.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkContinued(nameValue, number, json, tagValue)
    }

    /**
     * Same normalization as trackChunkCompleted, routed to chunkFailed.
     */
    @JvmStatic
    public fun trackChunkFailed(params: String? = null, tag: String? = null) {
        val tracker = ServiceLocator.chunkTracker.value
        val paramsValue = params.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        (tracker as ChunkTrackerImpl).chunkFailed(paramsValue, tagValue)
    }

    /**
     * Map version; the level, stage and extra failure trackers call chunkFailed(null, null)
     * directly.
     */
    @JvmStatic
    public fun trackChunkFailed(params: Map<String, Any>? = null, tag: String? = null) {
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkFailed(json, tagValue)
    }

    /**
     * Trims or nulls name, params and tag, then forwards them to chunkPaused.
     */
    @JvmStatic
    public fun trackChunkPaused(name: String?, number: Int, params: String? = null, tag: String? = null) {
        val tracker = ServiceLocator.chunkTracker.value
        val nameValue = name.trimOrNullIfBlank
        val paramsValue = params.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        (tracker as ChunkTrackerImpl).chunkPaused(nameValue, number, paramsValue, tagValue)
    }

    /**
     * Map version of trackChunkPaused.
     */
    @JvmStatic
    public fun trackChunkPaused(name: String?, number: Int, params: Map<String, Any>? = null, tag: String? = null) {
        val nameValue = name.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkPaused(nameValue, number, json, tagValue)
    }

    /**
     * Trims or nulls name, params and tag before chunkStarted.
     */
    @JvmStatic
    public fun trackChunkStarted(name: String?, number: Int, params: String? = null, tag: String? = null) {
        val tracker = ServiceLocator.chunkTracker.value
        val nameValue = name.trimOrNullIfBlank
        val paramsValue = params.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        (tracker as ChunkTrackerImpl).chunkStarted(nameValue, number, paramsValue, tagValue)
    }

    /**
     * Map version of trackChunkStarted.
     */
    @JvmStatic
    public fun trackChunkStarted(name: String?, number: Int, params: Map<String, Any>? = null, tag: String? = null) {
        val nameValue = name.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val json = if (params != null) {
            val codec = tracker.dependencies.jsonCodec as JsonCodec
            codec.dependencies.gson.toJson(params, StringAnyMapTypeToken().type)
        } else {
            null
        }
        tracker.chunkStarted(nameValue, number, json, tagValue)
    }

    /**
     * Passes the arguments to ClickTracker as given; nulls are handled there.
     */
    @JvmStatic
    public fun trackClick(screen: String?, element: String?, param1: Int) {
        ClickTracker.track(screen, element, param1)
    }

    /**
     * Passes every argument through unchanged: unlike the level trackers, nothing is trimmed and
     * blank strings are not turned into null.
     */
    @JvmStatic
    public fun trackEvent(
        name: String?,
        param1: Long = 0,
        param2: Long = 0,
        param3: Long = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        ServiceLocator.eventTracker.value.trackEvent(
            name = name,
            value1 = param1,
            value2 = param2,
            value3 = param3,
            extra1 = extra1,
            extra2 = extra2,
            tag = tag,
        )
    }

    /**
     * place and extra are trimmed, and blank ones become null; amount and total are passed as
     * given.
     */
    @JvmStatic
    public fun trackHardIncome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        val hardCurrency = ServiceLocator.hardCurrency.value
        val placeValue = place.trimOrNullIfBlank
        val extraValue = extra.trimOrNullIfBlank
        (hardCurrency as CurrencyTrackerImpl).hardIncome(amount, total, placeValue, extraValue)
    }

    /**
     * Outcome counterpart of trackHardIncome with the same normalization.
     */
    @JvmStatic
    public fun trackHardOutcome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        val hardCurrency = ServiceLocator.hardCurrency.value
        val placeValue = place.trimOrNullIfBlank
        val extraValue = extra.trimOrNullIfBlank
        (hardCurrency as CurrencyTrackerImpl).hardOutcome(amount, total, placeValue, extraValue)
    }

    /**
     * Null name or params become empty strings, not null as in the trim helpers. value2 carries
     * the numeric code of the item source type.
     */
    @JvmStatic
    public fun trackItem(
        name: String?,
        ownedItems: Int = 0,
        itemSourceType: SayKitItemSourceType,
        params: String? = null,
    ) {
        val nameValue = name.orEmpty
        val paramsValue = params.orEmpty
        AnalyticsEvents2.track(
            "item",
            value1 = ownedItems,
            value2 = itemSourceType.code,
            extra1 = nameValue,
            extra2 = paramsValue,
        )
    }

    /**
     * A null map becomes an empty string; otherwise the map is serialized with JsonFormatter using
     * the item params type token.
     */
    @JvmStatic
    public fun trackItem(
        name: String?,
        ownedItems: Int = 0,
        itemSourceType: SayKitItemSourceType,
        params: Map<String, Any>? = null,
    ) {
        val nameValue = name.orEmpty
        val paramsValue = if (params != null) {
            JsonFormatter.toJson(params, ItemParamsTypeToken().type)
        } else {
            ""
        }
        AnalyticsEvents2.track(
            "item",
            value1 = ownedItems,
            value2 = itemSourceType.code,
            extra1 = nameValue,
            extra2 = paramsValue,
        )
    }

    /**
     * Same shape as trackItem but logged as "item_loss".
     */
    @JvmStatic
    public fun trackItemLoss(
        name: String?,
        ownedItems: Int = 0,
        itemSourceType: SayKitItemSourceType,
        params: String? = null,
    ) {
        val nameValue = name.orEmpty
        val paramsValue = params.orEmpty
        AnalyticsEvents2.track(
            "item_loss",
            value1 = ownedItems,
            value2 = itemSourceType.code,
            extra1 = nameValue,
            extra2 = paramsValue,
        )
    }

    /**
     * Map version of trackItemLoss, using its own loss type token.
     */
    @JvmStatic
    public fun trackItemLoss(
        name: String?,
        ownedItems: Int = 0,
        itemSourceType: SayKitItemSourceType,
        params: Map<String, Any>? = null,
    ) {
        val nameValue = name.orEmpty
        val paramsValue = if (params != null) {
            JsonFormatter.toJson(params, ItemLossParamsTypeToken().type)
        } else {
            ""
        }
        AnalyticsEvents2.track(
            "item_loss",
            value1 = ownedItems,
            value2 = itemSourceType.code,
            extra1 = nameValue,
            extra2 = paramsValue,
        )
    }

    /**
     * finishLevel(level) yields the level duration, logged in whole seconds as value1 with score
     * in value2. The chunk is then closed with chunkCompleted(null, null), and TutorialTracker is
     * told last, so each completion also emits a chunk event.
     */
    @JvmStatic
    public fun trackLevelCompleted(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishLevel(level)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_completed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkCompleted(null, null)
        TutorialTracker.onLevelCompleted(level)
    }

    /**
     * Resumes only when the stored level equals level, a start time exists and a pause is
     * recorded; otherwise nothing changes and no event is logged. The paused span is added to the
     * start, so time counted from the start excludes the pause.
     */
    @JvmStatic
    public fun trackLevelContinued(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        // Stays null unless a pause was actually resumed, which is what decides whether the event
        // fires.
        var pause: Duration? = null
        if (store.level == level) {
            val startedAt = store.levelStartedAt.value
            if (startedAt != null) {
                val pausedAt = store.levelPausedAt.value
                if (pausedAt != null) {
                    // If elapsedSince reports 30 s and the stored start is 100 s, the start
                    // becomes 130 s, the pause is cleared and "level_continued" logs value1 = 30.
                    val paused = timer.elapsedSince(pausedAt)
                    store.levelStartedAt.set(startedAt + paused)
                    store.levelPausedAt.set(null)
                    pause = paused
                }
            }
        }
        if (pause != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_continued",
                value1 = pause.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Extras are keyed by the trimmed tag rather than a number, and finishExtra(tagValue) supplies
     * the duration. The chunk is closed as completed afterwards.
     */
    @JvmStatic
    public fun trackLevelExtraCompleted(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishExtra(tagValue)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_extra_completed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkCompleted(null, null)
    }

    /**
     * The stored extra tag must equal the trimmed tag. Two nulls compare equal, so an extra
     * started without a tag resumes when continued without one.
     */
    @JvmStatic
    public fun trackLevelExtraContinued(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var pause: Duration? = null
        if (store.extraTag.value == tagValue) {
            val startedAt = store.extraStartedAt.value
            if (startedAt != null) {
                val pausedAt = store.extraPausedAt.value
                if (pausedAt != null) {
                    // Same shift as for levels: the stored extra start moves forward by the paused
                    // span, and the pause mark is cleared.
                    val paused = timer.elapsedSince(pausedAt)
                    store.extraStartedAt.set(startedAt + paused)
                    store.extraPausedAt.set(null)
                    pause = paused
                }
            }
        }
        if (pause != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_extra_continued",
                value1 = pause.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Like trackLevelExtraCompleted, but logs "level_extra_failed" and closes the chunk as failed.
     */
    @JvmStatic
    public fun trackLevelExtraFailed(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishExtra(tagValue)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_extra_failed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkFailed(null, null)
    }

    /**
     * Pauses only a running extra with a matching tag: it needs a start and no existing pause. A
     * second pause call therefore logs nothing and keeps the first pause time.
     */
    @JvmStatic
    public fun trackLevelExtraPaused(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var elapsed: Duration? = null
        if (store.extraTag.value == tagValue) {
            val startedAt = store.extraStartedAt.value
            if (startedAt != null && store.extraPausedAt.value == null) {
                val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
                // The current time is read under the holder's lock after update(). It becomes the
                // pause mark, and value1 is the time from the start to it, so a start at 130 s
                // paused at 200 s reports 70 if elapsedBetween subtracts.
                val now = synchronized(elapsedHolder) {
                    elapsedHolder.update()
                    elapsedHolder.elapsed
                }
                store.extraPausedAt.set(now)
                elapsed = timer.elapsedBetween(startedAt, now)
            }
        }
        if (elapsed != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_extra_paused",
                value1 = elapsed.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Replaces any previous extra: the tag is overwritten, the start is reset to now and the pause
     * is cleared. The event has no duration or score, only number in value3.
     */
    @JvmStatic
    public fun trackLevelExtraStarted(
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.extraTag.set(tagValue)
        val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
        val now = synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
        store.extraStartedAt.set(now)
        store.extraPausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_extra_started",
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        // After the event, the level-start notifier is told, the same as for stages and levels.
        val notifier = tracker.dependencies.levelStartNotifier as LevelStartNotifier
        (notifier.dependencies.logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 35))
        notifier.notifyLevelStarted()
    }

    /**
     * Like trackLevelCompleted, but logs "level_failed", closes the chunk as failed and does not
     * notify TutorialTracker.
     */
    @JvmStatic
    public fun trackLevelFailed(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishLevel(level)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_failed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkFailed(null, null)
    }

    /**
     * Pauses only when the stored level equals level, the level has a start and it is not already
     * paused. The current time becomes the pause mark and the time since the start goes into
     * value1.
     */
    @JvmStatic
    public fun trackLevelPaused(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var elapsed: Duration? = null
        if (store.level == level) {
            val startedAt = store.levelStartedAt.value
            if (startedAt != null && store.levelPausedAt.value == null) {
                val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
                val now = synchronized(elapsedHolder) {
                    elapsedHolder.update()
                    elapsedHolder.elapsed
                }
                store.levelPausedAt.set(now)
                elapsed = timer.elapsedBetween(startedAt, now)
            }
        }
        if (elapsed != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_paused",
                value1 = elapsed.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Stages are keyed by number, and finishStage(number) supplies the duration; the chunk is then
     * closed as completed.
     */
    @JvmStatic
    public fun trackLevelStageCompleted(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishStage(number)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_stage_completed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkCompleted(null, null)
    }

    /**
     * Resumes only when the stored stage number equals number and a pause is recorded, shifting
     * the stage start forward by the paused span.
     */
    @JvmStatic
    public fun trackLevelStageContinued(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var pause: Duration? = null
        if (store.stageNumber.value == number) {
            val startedAt = store.stageStartedAt.value
            if (startedAt != null) {
                val pausedAt = store.stagePausedAt.value
                if (pausedAt != null) {
                    val paused = timer.elapsedSince(pausedAt)
                    store.stageStartedAt.set(startedAt + paused)
                    store.stagePausedAt.set(null)
                    pause = paused
                }
            }
        }
        if (pause != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_stage_continued",
                value1 = pause.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Failure counterpart of trackLevelStageCompleted; it closes the chunk as failed.
     */
    @JvmStatic
    public fun trackLevelStageFailed(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val duration = (tracker.dependencies.levelTimer as LevelTimer).finishStage(number)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_stage_failed",
            value1 = duration.inWholeSeconds,
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        tracker.chunkFailed(null, null)
    }

    /**
     * Same pause rules as for levels, keyed by the stored stage number.
     */
    @JvmStatic
    public fun trackLevelStagePaused(
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        var elapsed: Duration? = null
        if (store.stageNumber.value == number) {
            val startedAt = store.stageStartedAt.value
            if (startedAt != null && store.stagePausedAt.value == null) {
                val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
                val now = synchronized(elapsedHolder) {
                    elapsedHolder.update()
                    elapsedHolder.elapsed
                }
                store.stagePausedAt.set(now)
                elapsed = timer.elapsedBetween(startedAt, now)
            }
        }
        if (elapsed != null) {
            tracker.dependencies.eventTracker.trackEvent(
                name = "level_stage_paused",
                value1 = elapsed.inWholeSeconds,
                value2 = score,
                value3 = number.toLong(),
                extra1 = extra1Value,
                extra2 = extra2Value,
                tag = tagValue,
            )
        }
    }

    /**
     * Records number as the current stage, sets the start to now and clears the pause before
     * logging, so later pause and continue calls must pass the same number.
     */
    @JvmStatic
    public fun trackLevelStageStarted(
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.stageNumber.set(number)
        val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
        val now = synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
        store.stageStartedAt.set(now)
        store.stagePausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_stage_started",
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        val notifier = tracker.dependencies.levelStartNotifier as LevelStartNotifier
        (notifier.dependencies.logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 234))
        notifier.notifyLevelStarted()
    }

    /**
     * Sets the current level in storage and also persists it under the "SAYKIT_ANALYTIC_LEVEL"
     * preference. It resets the start to now and clears any pause. The event carries score and
     * number but no duration.
     */
    @JvmStatic
    public fun trackLevelStarted(
        level: Int,
        score: Long = 0,
        number: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    ) {
        val extra1Value = extra1.trimOrNullIfBlank
        val extra2Value = extra2.trimOrNullIfBlank
        val tagValue = tag.trimOrNullIfBlank
        val tracker = ServiceLocator.chunkTracker.value as ChunkTrackerImpl
        val timer = tracker.dependencies.levelTimer as LevelTimer
        val store = timer.dependencies.storage as StorageImpl
        store.level = level
        PrefsStore.putInt("SAYKIT_ANALYTIC_LEVEL", level)
        val elapsedHolder = timer.dependencies.elapsedHolder as ElapsedHolderImpl
        val now = synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
        store.levelStartedAt.set(now)
        store.levelPausedAt.set(null)
        tracker.dependencies.eventTracker.trackEvent(
            name = "level_started",
            value2 = score,
            value3 = number.toLong(),
            extra1 = extra1Value,
            extra2 = extra2Value,
            tag = tagValue,
        )
        // After the event, the level-start notifier is told, and then TutorialTracker.
        val notifier = tracker.dependencies.levelStartNotifier as LevelStartNotifier
        (notifier.dependencies.logger as LoggerImpl).log(StringDecoder.decode(byteArrayOf(), 216))
        notifier.notifyLevelStarted()
        TutorialTracker.onLevelStarted()
    }

    /**
     * A null limitEnabled means true; otherwise the integer is converted by IntBoolean.toBoolean.
     * The facade call runs on the main context and is not cancelled with the caller.
     */
    @JvmStatic
    public suspend fun trackReportRequest(
        place: String?,
        extra: String? = null,
        limitEnabled: Int? = null,
    ) {
        val limitAdTracking = if (limitEnabled != null) IntBoolean.toBoolean(limitEnabled) else true
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            (adManager as AdFacadeImpl).trackReportRequest(place, extra, limitAdTracking)
        }
    }

    /**
     * A null screen name is logged as an empty string, with param1 as value1.
     */
    @JvmStatic
    public fun trackScreen(screen: String?, param1: Int) {
        AnalyticsEvents2.track("screen", value1 = param1, extra1 = screen.orEmpty)
    }

    /**
     * Same main-thread, NonCancellable pattern as trackReportRequest, without a limit flag.
     */
    @JvmStatic
    public suspend fun trackSnapshotRequest(
        place: String?,
        extra: String? = null,
    ) {
        withContext((coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
            (adManager as AdFacadeImpl).trackSnapshotRequest(place, extra)
        }
    }

    /**
     * Soft currency goes through the same CurrencyTrackerImpl obtained from
     * ServiceLocator.hardCurrency, calling its softIncome; place and extra are normalized as for
     * hard currency.
     */
    @JvmStatic
    public fun trackSoftIncome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        val hardCurrency = ServiceLocator.hardCurrency.value
        val placeValue = place.trimOrNullIfBlank
        val extraValue = extra.trimOrNullIfBlank
        (hardCurrency as CurrencyTrackerImpl).softIncome(amount, total, placeValue, extraValue)
    }

    /**
     * Outcome counterpart of trackSoftIncome on that same tracker.
     */
    @JvmStatic
    public fun trackSoftOutcome(amount: Long, total: Long, place: String? = null, extra: String? = null) {
        val hardCurrency = ServiceLocator.hardCurrency.value
        val placeValue = place.trimOrNullIfBlank
        val extraValue = extra.trimOrNullIfBlank
        (hardCurrency as CurrencyTrackerImpl).softOutcome(amount, total, placeValue, extraValue)
    }

    /**
     * Fires at most once per stored key: only when TutorialTracker is enabled and the preference
     * still reads 0. The key is set to 1 after the event, so later calls do nothing.
     */
    @JvmStatic
    public fun trackTutorialCompleted() {
        if (TutorialTracker.isEnabled) {
            val key = TutorialTracker.completedKey
            if (PrefsStore.getInt(key) == 0) {
                TutorialTracker.trackEvent("tutorial_completed")
                PrefsStore.putInt(key, 1)
            }
        }
    }

    /**
     * Null name or step becomes an empty string before the step is tracked.
     */
    @JvmStatic
    public fun trackTutorialStep(name: String?, step: String?) {
        AnalyticsEvents2.tutorialStep(name.orEmpty, step.orEmpty)
    }

    public suspend fun disablePremium() {
        disablePremium(false)
    }

    /**
     * Thin pass-through to the ads service. Placement-taking calls default to "default", so
     * calling without a placement targets that placement.
     */
    public object Ads {

        @JvmStatic
        public fun destroy() {
            SayKit.ads.destroy()
        }

        @JvmStatic
        public fun diagnostics(): List<String> = SayKit.ads.diagnostics()

        @JvmStatic
        public fun hideBanner(placement: String = "default") {
            SayKit.ads.hideBanner(placement)
        }

        @JvmStatic
        public fun hideNative(placement: String = "default") {
            SayKit.ads.hideNative(placement)
        }

        /**
         * A null listener is accepted here and passed on unchanged; setListener can replace it
         * later.
         */
        @JvmStatic
        public fun initialize(listener: AdListener? = null) {
            SayKit.ads.initialize(listener)
        }

        @JvmStatic
        public fun isBannerReady(placement: String = "default"): Boolean = SayKit.ads.isBannerReady(placement)

        @JvmStatic
        public fun isInterstitialReady(placement: String = "default"): Boolean = SayKit.ads.isInterstitialReady(placement)

        @JvmStatic
        public fun isNativeReady(placement: String = "default"): Boolean = SayKit.ads.isNativeReady(placement)

        @JvmStatic
        public fun isRewardedReady(placement: String = "default"): Boolean = SayKit.ads.isRewardedReady(placement)

        @JvmStatic
        public fun loadBanner(placement: String = "default") {
            SayKit.ads.loadBanner(placement)
        }

        @JvmStatic
        public fun loadInterstitial(placement: String = "default") {
            SayKit.ads.loadInterstitial(placement)
        }

        @JvmStatic
        public fun loadNative(placement: String = "default") {
            SayKit.ads.loadNative(placement)
        }

        @JvmStatic
        public fun loadRewarded(placement: String = "default") {
            SayKit.ads.loadRewarded(placement)
        }

        @JvmStatic
        public fun onAppPause() {
            SayKit.ads.onAppPause()
        }

        /**
         * Needs the current Activity, unlike onAppPause, since the service receives it on resume.
         */
        @JvmStatic
        public fun onAppResume(activity: Activity) {
            SayKit.ads.onAppResume(activity)
        }

        @JvmStatic
        public fun preloadAds() {
            SayKit.ads.preloadAds()
        }

        @JvmStatic
        public fun refreshConfiguration() {
            SayKit.ads.refreshConfiguration()
        }

        @JvmStatic
        public fun setCountryCode(countryCode: String) {
            SayKit.ads.setCountryCode(countryCode)
        }

        @JvmStatic
        public fun setListener(listener: AdListener?) {
            SayKit.ads.setListener(listener)
        }

        @JvmStatic
        public fun setUserSegments(segments: Set<String>) {
            SayKit.ads.setUserSegments(segments)
        }

        /**
         * Banner and native shows take the host ViewGroup they are placed into, along with the
         * activity.
         */
        @JvmStatic
        public fun showBanner(activity: Activity, container: ViewGroup, placement: String = "default") {
            SayKit.ads.showBanner(activity, container, placement)
        }

        @JvmStatic
        public fun showInterstitial(activity: Activity, placement: String = "default") {
            SayKit.ads.showInterstitial(activity, placement)
        }

        @JvmStatic
        public fun showNative(activity: Activity, container: ViewGroup, placement: String = "default") {
            SayKit.ads.showNative(activity, container, placement)
        }

        @JvmStatic
        public fun showRewarded(activity: Activity, placement: String = "default") {
            SayKit.ads.showRewarded(activity, placement)
        }
    }

    /**
     * Each setter stores a single callback on the implementation that invokes it. A new call
     * replaces the previous callback, and null clears it.
     */
    public object Callbacks {

        @JvmStatic
        public fun setDeepLinkReceivedCallback(callback: SayKitDeepLinkReceivedCallback?) {
            (SayKit.deepLinkHandler as DeepLinkHandlerImpl).deepLinkReceivedCallback = callback
        }

        @JvmStatic
        public fun setInitStateChangedCallback(callback: SayKitInitStateChangedCallback?) {
            (SayKit.initializer as InitializerImpl).stateChangedCallback = callback
        }

        @JvmStatic
        public fun setNotificationTokenReceivedCallback(callback: SayKitNotificationTokenReceivedCallback?) {
            NotificationTokenHolder.receivedCallback = callback
        }

        @JvmStatic
        public fun setOfferwallRewardReceivedCallback(callback: SayKitOfferwallRewardReceivedCallback?) {
            (SayKit.offerwallManager as OfferwallManagerImpl).onRewardReceivedCallback = callback
        }

        /**
         * The SAM callback is wrapped in a Kotlin (String, Int) function for the offline purchase
         * controller; null clears it.
         */
        @JvmStatic
        public fun setOfflinePurchaseCallback(callback: SayKitOfflinePurchaseCallback?) {
            val adManager = SayKit.adManager
            val function: ((String, Int) -> Unit)? = if (callback != null) {
                { value: String, count: Int -> callback.invoke(value, count) }
            } else {
                null
            }
            val adShowManager = (adManager as AdFacadeImpl).adManager4.adShowManager as AdShowManager
            (adShowManager.deps.offlinePurchaseController as OfflinePurchaseController).callback = function
        }

        /**
         * The callback is stored on the static RemoteConfigStore; the manager is only touched so
         * it exists first.
         */
        @JvmStatic
        public fun setRemoteConfigUpdatedCallback(callback: SayKitRemoteConfigUpdatedCallback?) {
            // Ensures the remote config manager is created.
            SayKit.remoteConfigManager
            RemoteConfigStore.updatedCallback = callback
        }

        /**
         * The received and UI callbacks are two separate fields on the same callbacks holder, so
         * setting one leaves the other as it was.
         */
        @JvmStatic
        public fun setReportInsteadSnapshotReceivedCallback(callback: SayKitReportInsteadSnapshotCallback?) {
            ((SayKit.adManager as AdFacadeImpl).adManager4.reportInsteadSnapshotCallbacks as ReportInsteadSnapshotCallbacks)
                .callback = callback
        }

        @JvmStatic
        public fun setReportInsteadSnapshotUiCallback(callback: SayKitReportInsteadSnapshotUiCallback?) {
            ((SayKit.adManager as AdFacadeImpl).adManager4.reportInsteadSnapshotCallbacks as ReportInsteadSnapshotCallbacks)
                .uiCallback = callback
        }
    }

    /**
     * Debug helpers. Apart from the suspend call, they either run at once or launch on the logic
     * scope.
     */
    public object Debug {

        /**
         * Logs only if the lazy fpsLogger already exists, so calling this never creates it;
         * otherwise the value is dropped.
         */
        @JvmStatic
        public fun fpsLog(value: String?) {
            val debugMenu = ServiceLocator.sharedModule.value.debugMenu.value as DebugMenuImpl
            val fpsLogger = if (debugMenu.fpsLogger.isInitialized()) {
                debugMenu.fpsLogger.value as FpsLogger
            } else {
                null
            }
            fpsLogger?.log(value)
        }

        @JvmStatic
        public fun getOpenUnityDebugMenuRequest(): SharedFlow<Unit> =
            (ServiceLocator.sharedModule.value.debugMenu.value as DebugMenuImpl).openUnityDebugMenuRequest

        /**
         * Thermal state as text from the power tracker.
         */
        @JvmStatic
        public fun getThermalState(): String = (SayKit.powerTracker as PowerTrackerImpl).thermalState

        /**
         * Sets the stored level on the logic scope only. Unlike trackLevelStarted, it writes no
         * preference and does not reset the level's start or pause times.
         */
        @JvmStatic
        public fun overrideTrackLevel(level: Int) {
            SayKit.coroutineScopeLogic.launch {
                (SayKit.storage as StorageImpl).level = level
            }
        }

        @JvmStatic
        public fun setLogsEnabled(enabled: Boolean) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.localConfig.setLogsEnabled(enabled)
            }
        }

        /**
         * Opens the log inspector on the main context, not cancelled with the caller.
         */
        @JvmStatic
        public suspend fun showLogInspector() {
            withContext((SayKit.coroutineContexts as CoroutineContextsImpl).main.value + NonCancellable) {
                SayKit.localConfig.showLogInspector()
            }
        }
    }

    /**
     * Catalogue calls are launched on the logic scope and return at once; results arrive through
     * the given callback.
     */
    public object NonPublic {

        public object SayCatalogue {

            @JvmStatic
            public fun show(placement: String?, params: String?, callback: SayKitSayCatalogShownCallback?) {
                SayKit.coroutineScopeLogic.launch {
                    SayKit.sayCatalogueManager.show(placement, params, callback)
                }
            }

            @JvmStatic
            public fun trackOffer(source: String?) {
                SayKit.coroutineScopeLogic.launch {
                    SayKit.sayCatalogueManager.trackOffer(source)
                }
            }
        }
    }

    /**
     * Every notification call is fire-and-forget on the logic scope, and null ids or JSON are
     * passed through to the notification center unchanged.
     */
    public object Notifications {

        @JvmStatic
        public fun removeAllDeliveredNotifications() {
            SayKit.coroutineScopeLogic.launch {
                SayKit.notificationCenter.removeAllDeliveredNotifications()
            }
        }

        @JvmStatic
        public fun removeAllScheduledNotifications() {
            SayKit.coroutineScopeLogic.launch {
                SayKit.notificationCenter.removeAllScheduledNotifications()
            }
        }

        @JvmStatic
        public fun removeDeliveredNotification(notificationId: String?) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.notificationCenter.removeDeliveredNotification(notificationId)
            }
        }

        @JvmStatic
        public fun removeScheduledNotification(notificationId: String?) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.notificationCenter.removeScheduledNotification(notificationId)
            }
        }

        @JvmStatic
        public fun scheduleNotification(requestJson: String?) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.notificationCenter.scheduleNotification(requestJson)
            }
        }
    }

    /**
     * Two call patterns: accept calls use launchRequest without a result, while queries and
     * purchases pass a String callback and a block to respond, which is given the callback that
     * receives the result.
     */
    public object Purchases {

        @JvmStatic
        public fun acceptProduct(productDetailsJson: String?) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.launchRequest {
                handler.acceptProduct(productDetailsJson)
            }
        }

        @JvmStatic
        public fun acceptReward(rewardDetailsJson: String?) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.launchRequest {
                handler.acceptReward(rewardDetailsJson)
            }
        }

        /**
         * Only this call trims its JSON and turns blank input into null before handing it over;
         * the other purchase calls pass their strings as given.
         */
        @JvmStatic
        public fun checkInAppProduct(json: String?, callback: (String) -> Unit) {
            val billingRequestHandler = SayKit.billingRequestHandler
            val trimmed = json.trimOrNullIfBlank
            val handler = billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.checkInAppProduct(trimmed)
            }
        }

        @JvmStatic
        public fun fetchProducts(productInfosJson: String?, callback: (String) -> Unit) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.fetchProducts(productInfosJson)
            }
        }

        @JvmStatic
        public fun getNonConfirmedProducts(kinds: String?, callback: (String) -> Unit) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.getNonConfirmedProducts(kinds)
            }
        }

        @JvmStatic
        public fun getPurchasedProducts(callback: (String) -> Unit) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.getPurchasedProducts()
            }
        }

        @JvmStatic
        public fun getStoreCountryCode(callback: (String) -> Unit) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.getStoreCountryCode()
            }
        }

        /**
         * Touching the billing manager's remote config manager makes it exist before the static
         * store is read. The value is vipExpireAt from the current config params.
         */
        @JvmStatic
        public fun getSubscriptionExpirationTimestamp(): Int {
            // Ensures the remote config manager is created.
            (SayKit.billingManager as BillingManagerImpl).dependencies.remoteConfigManager
            return RemoteConfigStore.config.params.vipExpireAt
        }

        @JvmStatic
        public fun openGooglePlaySubscriptionCenter(productId: String?) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.googlePlaySubscriptions.openSubscriptionCenter(productId)
            }
        }

        @JvmStatic
        public fun purchaseProduct(
            productInfoJson: String?,
            optionsJson: String?,
            offer: String?,
            placement: String?,
            extra: String?,
            callback: (String) -> Unit,
        ) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.purchaseProduct(productInfoJson, optionsJson, offer, placement, extra)
            }
        }

        /**
         * popupDisplayMode is passed through as an integer; its meaning is decided in the handler.
         */
        @JvmStatic
        public fun restoreProducts(popupDisplayMode: Int, callback: (String) -> Unit) {
            val handler = SayKit.billingRequestHandler as BillingRequestHandlerImpl
            handler.respond(callback) {
                handler.restoreProducts(popupDisplayMode)
            }
        }

        /**
         * Stores a two-string callback on the handler; a new call replaces the previous one.
         */
        @JvmStatic
        public fun setOnNonConfirmedPurchasesReceived(callback: (String, String) -> Unit) {
            (SayKit.billingRequestHandler as BillingRequestHandlerImpl).setOnNonConfirmedPurchasesReceived(callback)
        }

        @JvmStatic
        public fun setWebShopParams(externalId: String?, context: String?) {
            (SayKit.billingRequestHandler as BillingRequestHandlerImpl).setWebShopParams(externalId, context)
        }

        @JvmStatic
        public fun showWebShop(externalId: String?, context: String?, showResultDialog: Boolean) {
            (SayKit.billingRequestHandler as BillingRequestHandlerImpl).showWebShop(externalId, context, showResultDialog)
        }

        @JvmStatic
        public fun trackInAppOffer(place: String?, extra: String?) {
            SayKit.coroutineScopeLogic.launch {
                SayKit.billingTracker.trackInAppOffer(place, extra)
            }
        }
    }

    /**
     * Read-only device and app info. The advertising and device ids are nullable and may be null
     * when no value is held.
     */
    public object RuntimeInfo {

        @JvmStatic
        public fun getAdvertisingId(): String? = (SayKit.advertisingId as AdvertisingIdImpl).value

        @JvmStatic
        public fun getAppVersion(): String = SayKit.appInfo.version.name

        @JvmStatic
        public fun getDeviceId(): String? = (SayKit.deviceId as DeviceIdImpl).value

        @JvmStatic
        public fun getDeviceModel(): String = SayKit.systemInfoProvider.deviceName

        @JvmStatic
        public fun getDeviceOs(): String = SayKit.systemInfoProvider.os

        /**
         * Same system language lookup as SayKit.getSystemLanguage, not the overridden current
         * language.
         */
        @JvmStatic
        public fun getLanguage(): String {
            val systemLanguage = (SayKit.languageManager as LanguageManagerImpl).dependencies.systemLanguage as SystemLanguageProvider
            return systemLanguage.language().state.value
        }
    }

    public object SayLogin {

        /**
         * A snapshot: true only when a user is present and that user has a non-null id.
         */
        @JvmStatic
        public fun isUserLoggedIn(): Boolean {
            val user = (SayKit.sayLoginManager as LoginManagerImpl).user.value
            return (user?.id) != null
        }

        /**
         * Login actions run on the login manager's own coroutine scope and return at once; state
         * changes are reported through setLogInStateChangedCallback.
         */
        @JvmStatic
        public fun logIn() {
            val manager = SayKit.sayLoginManager as LoginManagerImpl
            manager.dependencies.coroutineScope.launch {
                manager.logIn()
            }
        }

        @JvmStatic
        public fun logOut() {
            val manager = SayKit.sayLoginManager as LoginManagerImpl
            manager.dependencies.coroutineScope.launch {
                manager.logOut()
            }
        }

        @JvmStatic
        public fun openProfile() {
            val manager = SayKit.sayLoginManager as LoginManagerImpl
            manager.dependencies.coroutineScope.launch {
                manager.openProfile()
            }
        }

        /**
         * The JSON is passed unparsed and untrimmed to the manager.
         */
        @JvmStatic
        public fun setExternalIds(json: String?) {
            val manager = SayKit.sayLoginManager as LoginManagerImpl
            manager.dependencies.coroutineScope.launch {
                manager.setExternalIds(json)
            }
        }

        @JvmStatic
        public fun setLogInStateChangedCallback(callback: ((Boolean) -> Unit)?) {
            (SayKit.sayLoginManager as LoginManagerImpl).logInStateChangedCallback = callback
        }
    }

    /**
     * App version code and original name come from appInfo, and the full name from the
     * version-with-segment provider.
     */
    public object Version {

        public object App {

            @JvmStatic
            public fun getCode(): Int = SayKit.appInfo.version.code

            public object Name {

                @JvmStatic
                public fun getFull(): String = (SayKit.appVersionWithSegment as AppVersionWithSegmentImpl).fullName()

                @JvmStatic
                public fun getOriginal(): String = SayKit.appInfo.version.name
            }
        }

        /**
         * SDK version info; the code is read from the SdkInfoImpl cast of sdkInfo.
         */
        public object Sdk {

            @JvmStatic
            public fun getCode(): Int = (SayKit.sdkInfo as SdkInfoImpl).versionCode

            @JvmStatic
            public fun getName(): String {
                // Ensures the SDK info is created.
                SayKit.sdkInfo
                return ""
            }
        }
    }
}
