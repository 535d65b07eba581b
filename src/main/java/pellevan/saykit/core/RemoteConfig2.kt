/*
 * Holds one snapshot of remote settings, which Gson fills from JSON using the key in each
 * @SerializedName. The class has a no-argument constructor, so Gson runs the field initializers
 * first, and any key missing from the JSON keeps the default written here. Setters are private, so
 * other code can only read values. copy() builds a separate instance, and a few private raw flags
 * can be read only through the boolean getters at the end. Integer fields take only JSON numbers
 * that fit an Int, and Gson rejects larger or fractional values instead of truncating them.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

class RemoteConfig2 {
    @SerializedName("timestamp")
    var timestamp = 0
        private set

    @SerializedName("segment")
    var segment = 0
        private set

    @SerializedName("country")
    var country: String = ""
        private set

    @SerializedName("ip")
    private var ip: String = ""

    @SerializedName("debug")
    var debug = 0
        private set

    @SerializedName("debug_mediation")
    var debugMediation = 0
        private set

    @SerializedName("hash")
    var hash: String = ""
        private set

    @SerializedName("status")
    private var status = 1

    @SerializedName("gdpr_applicable")
    var gdprApplicable = 0
        private set

    @SerializedName("request_config_timeout")
    var requestConfigTimeout = 0
        private set

    @SerializedName("consent_ui_admob")
    private var consentUiAdmob = 0

    @SerializedName("admob_gdpr_sync")
    var admobGdprSync = 0
        private set

    /**
     * The defaults of 20 here and 4 below stay in place whenever the JSON leaves these keys out.
     */
    @SerializedName("fps_tag_min_rate")
    var fpsTagMinRate = 20
        private set

    @SerializedName("fps_tag_min_spikes")
    var fpsTagMinSpikes = 4
        private set

    @SerializedName("fps_tag_enabled")
    private var fpsTagEnabled = 1

    /**
     * This flag and the other disable_* flags that default to 0 stay cleared when their key is
     * absent.
     */
    @SerializedName("disable_imp_manager")
    var disableImpManager = 0
        private set

    @SerializedName("disable_cv_manager")
    var disableCvManager = 0
        private set

    @SerializedName("disable_fb_purchase_manager")
    var disableFbPurchaseManager = 0
        private set

    @SerializedName("disable_settings_ping_events")
    var disableSettingsPingEvents = 0
        private set

    @SerializedName("disable_firebase_ad_impression")
    var disableFirebaseAdImpression = 0
        private set

    @SerializedName("disable_clean_configs_manager")
    var disableCleanConfigsManager = 0
        private set

    /**
     * Defaults to 1 while the other fb_purchase_* values default to 0, so an absent key leaves
     * only this one set.
     */
    @SerializedName("fb_purchase_ads_revenue")
    var fbPurchaseAdsRevenue = 1
        private set

    @SerializedName("fb_purchase_ads_revenue_session")
    var fbPurchaseAdsRevenueSession = 0
        private set

    @SerializedName("fb_purchase_iap_revenue")
    var fbPurchaseIapRevenue = 0
        private set

    @SerializedName("firebase_ad_impression_full_data")
    var firebaseAdImpressionFullData = 0
        private set

    /**
     * A plain Int, so the JSON value must be a whole number no larger than Int.MAX_VALUE
     * (2147483647), or parsing fails.
     */
    @SerializedName("vip_expire_at")
    var vipExpireAt = 0
        private set

    @SerializedName("device_power_manager_disabled")
    var devicePowerManagerDisabled = 0
        private set

    @SerializedName("disable_new_interstitial_ads")
    private var disableNewInterstitialAds = 0

    @SerializedName("ads_free_memory_check_enabled")
    var adsFreeMemoryCheckEnabled = 0
        private set

    @SerializedName("ads_free_memory_count")
    var adsFreeMemoryCount = 0
        private set

    /**
     * Defaults to 1, so an absent key leaves this disable flag set. The same holds for
     * disable_ad_overlap_check, disable_sound_manager, disable_selective_init and
     * disable_ad_unit_error_check.
     */
    @SerializedName("disable_say_catalogue_cache")
    var disableSayCatalogueCache = 1
        private set

    @SerializedName("show_app_update_popup")
    private var showAppUpdatePopup = 0

    @SerializedName("banner_debug")
    private var bannerDebug = 0

    @SerializedName("banner_paid_enabled")
    private var bannerPaidEnabled = 0

    @SerializedName("disable_ad_unit_cache")
    private var disableAdUnitCache: List<String>? = null

    @SerializedName("waterfall_check")
    var waterfallCheck = 0
        private set

    /**
     * Every other string field defaults to empty, but this one falls back to a fixed literal when
     * the key is absent.
     */
    @SerializedName("max_disable_adapter_key")
    var maxDisableAdapterKey: String = "x4R1e"
        private set

    @SerializedName("disable_smart")
    var disableSmart = 0
        private set

    /**
     * The only negative default in the class, so -1 remains whenever the JSON has no such key.
     */
    @SerializedName("banner_background_show_limit")
    var bannerBackgroundShowLimit = -1
        private set

    @SerializedName("disable_live_request")
    var disableLiveRequest = 0
        private set

    /**
     * Defaults to 10 while request_config_timeout defaults to 0, so the two timeouts do not share
     * a fallback.
     */
    @SerializedName("consent_request_timeout")
    var consentRequestTimeout = 10
        private set

    @SerializedName("disable_ad_overlap_check")
    var disableAdOverlapCheck = 1
        private set

    @SerializedName("disable_interstitial_lost")
    var disableInterstitialLost = 0
        private set

    /**
     * Nullable with a null default, unlike the plain Int fields, so readers can tell a missing key
     * from an explicit 0.
     */
    @SerializedName("interstitial_lost_interval")
    var interstitialLostInterval: Int? = null
        private set

    @SerializedName("disable_no_fill_events")
    var disableNoFillEvents = 0
        private set

    @SerializedName("fps_optimisation_enable")
    private var fpsOptimisationEnable = 0

    @SerializedName("disable_sound_manager")
    var disableSoundManager = 1
        private set

    @SerializedName("ad_freeze_timeout")
    var adFreezeTimeout = 0
        private set

    @SerializedName("applied_experiments")
    var appliedExperiments: String = ""
        private set

    @SerializedName("disable_selective_init")
    var disableSelectiveInit = 1
        private set

    @SerializedName("disable_local_notifications")
    var disableLocalNotifications = 0
        private set

    @SerializedName("sk_ofw_type")
    var skOfwType = 0
        private set

    @SerializedName("saypay_env")
    var saypayEnv: String = ""
        private set

    @SerializedName("webshop_env")
    var webshopEnv: String = ""
        private set

    @SerializedName("say_pay")
    var sayPay = 1
        private set

    @SerializedName("say_auth")
    var sayAuth = 0
        private set

    @SerializedName("saypay_status_check")
    var saypayStatusCheck = 0
        private set

    @SerializedName("saypay_fail_popup")
    var saypayFailPopup = 0
        private set

    @SerializedName("offerwall_ping_time")
    var offerwallPingTime = 30
        private set

    /**
     * The batching defaults below (20, 2048, 5, 5.0 and 0.5) apply only when the JSON omits the
     * matching key. Any value present in the JSON replaces them, including 0.
     */
    @SerializedName("analytics_batch_size")
    var analyticsBatchSize = 20
        private set

    @SerializedName("analytics_batch_max_kbytes")
    var analyticsBatchMaxKbytes = 2048
        private set

    @SerializedName("analytics_events_trigger_count")
    var analyticsEventsTriggerCount = 5
        private set

    /**
     * Declared as Double here and as Float on the next field, so these two accept fractional JSON
     * numbers, unlike the Int fields; a JSON 5 becomes 5.0.
     */
    @SerializedName("analytics_timer_interval")
    var analyticsTimerInterval = 5.0
        private set

    @SerializedName("analytics_batch_delay")
    var analyticsBatchDelay = 0.5F
        private set

    @SerializedName("analytic_log_level")
    var analyticLogLevel = 1
        private set

    /**
     * Stays null until the JSON supplies an object for this key, in which case Gson builds a map
     * from string keys to Int values.
     */
    @SerializedName("analytic_log_filter")
    var analyticLogFilter: Map<String, Int>? = null
        private set

    @SerializedName("disable_ad_unit_error_check")
    var disableAdUnitErrorCheck = 1
        private set

    @SerializedName("sk_lazy_mediation")
    var skLazyMediation = 1
        private set

    @SerializedName("strict_verification_enabled")
    var strictVerificationEnabled = 0
        private set

    @SerializedName("purchase_uid_enabled")
    var purchaseUidEnabled = 1
        private set

    @SerializedName("interstitial_start_timeout")
    var interstitialStartTimeout = 0
        private set

    @SerializedName("ad_block_detector_enabled")
    var adBlockDetectorEnabled = 1
        private set

    @SerializedName("track_ad_browsed_enabled")
    var trackAdBrowsedEnabled = 1
        private set

    @SerializedName("disable_clean_cached_localization_files")
    var disableCleanCachedLocalizationFiles = 0
        private set

    @SerializedName("debug_8")
    var debug8 = 0
        private set

    @SerializedName("debug_8_b")
    var debug8b = 0
        private set

    @SerializedName("disable_in_memory_game_settings_cleanup")
    var disableInMemoryGameSettingsCleanup = 0
        private set

    @SerializedName("disable_in_memory_localization_cleanup")
    var disableInMemoryLocalizationCleanup = 0
        private set

    @SerializedName("context_menu_enabled")
    var contextMenuEnabled = 0
        private set

    /**
     * As with the other plain Int fields, 1500 here and 10 below are only fallbacks, and a JSON 0
     * overrides them.
     */
    @SerializedName("track_ad_relaunch_time")
    var trackAdRelaunchTime = 1500
        private set

    @SerializedName("track_ad_max_active_sec")
    var trackAdMaxActiveSec = 10
        private set

    @SerializedName("ad_relaunch_ignore_clicks")
    var adRelaunchIgnoreClicks = 0
        private set

    @SerializedName("ad_relauncher_times")
    var adRelauncherTimes = 1
        private set

    @SerializedName("banner_imp_cd")
    var bannerImpCd = 1
        private set

    @SerializedName("banner_imp_cd_id")
    var bannerImpCdId = 0
        private set

    @SerializedName("gusar_enabled")
    var gusarEnabled = 0
        private set

    @SerializedName("environment_tracker_enabled")
    var environmentTrackerEnabled = 0
        private set

    @SerializedName("mintegral_fallback_enabled")
    var mintegralFallbackEnabled = 1
        private set

    @SerializedName("age_guard")
    var ageGuard = 0
        private set

    @SerializedName("mock_age_signals")
    var mockAgeSignals = 0
        private set

    @SerializedName("mock_age_signals_test_option")
    private var mockAgeSignalsTestOption = 0

    @SerializedName("inplay_type")
    var inplayType: Int = 0
        private set

    /**
     * Starts from a freshly built instance, so every field begins at its default, then overwrites
     * each field declared above with this instance's value. A field added to the class without a
     * matching line here would fall back to its default in the copy. Strings and numbers cannot
     * change, but the list and map fields are assigned by reference, so both instances point at
     * the same collections.
     */
    fun copy(): RemoteConfig2 {
        return RemoteConfig2().also {
            it.timestamp = timestamp
            it.segment = segment

            it.country = country
            // ip is private, but Kotlin privacy is per class, so copy() can write it on the other
            // instance. The same applies to status, consentUiAdmob and the other private fields.
            it.ip = ip

            it.debug = debug
            it.debugMediation = debugMediation
            it.hash = hash

            it.status = status

            it.gdprApplicable = gdprApplicable
            it.requestConfigTimeout = requestConfigTimeout
            it.consentUiAdmob = consentUiAdmob
            it.admobGdprSync = admobGdprSync

            it.fpsTagMinRate = fpsTagMinRate
            it.fpsTagMinSpikes = fpsTagMinSpikes
            it.fpsTagEnabled = fpsTagEnabled

            it.disableImpManager = disableImpManager
            it.disableCvManager = disableCvManager
            it.disableFbPurchaseManager = disableFbPurchaseManager
            it.disableSettingsPingEvents = disableSettingsPingEvents
            it.disableFirebaseAdImpression = disableFirebaseAdImpression
            it.disableCleanConfigsManager = disableCleanConfigsManager

            it.fbPurchaseAdsRevenue = fbPurchaseAdsRevenue
            it.fbPurchaseAdsRevenueSession = fbPurchaseAdsRevenueSession
            it.fbPurchaseIapRevenue = fbPurchaseIapRevenue
            it.firebaseAdImpressionFullData = firebaseAdImpressionFullData

            it.vipExpireAt = vipExpireAt

            it.devicePowerManagerDisabled = devicePowerManagerDisabled
            it.disableNewInterstitialAds = disableNewInterstitialAds
            it.adsFreeMemoryCheckEnabled = adsFreeMemoryCheckEnabled
            it.adsFreeMemoryCount = adsFreeMemoryCount
            it.disableSayCatalogueCache = disableSayCatalogueCache

            it.showAppUpdatePopup = showAppUpdatePopup

            it.bannerDebug = bannerDebug
            it.bannerPaidEnabled = bannerPaidEnabled
            // Shares the same list object rather than copying its elements; analyticLogFilter is
            // handled the same way further down.
            it.disableAdUnitCache = disableAdUnitCache
            it.waterfallCheck = waterfallCheck
            it.maxDisableAdapterKey = maxDisableAdapterKey
            it.disableSmart = disableSmart
            it.bannerBackgroundShowLimit = bannerBackgroundShowLimit
            it.disableLiveRequest = disableLiveRequest
            it.consentRequestTimeout = consentRequestTimeout
            it.disableAdOverlapCheck = disableAdOverlapCheck
            it.disableInterstitialLost = disableInterstitialLost
            it.interstitialLostInterval = interstitialLostInterval
            it.disableNoFillEvents = disableNoFillEvents
            it.fpsOptimisationEnable = fpsOptimisationEnable
            it.disableSoundManager = disableSoundManager
            it.adFreezeTimeout = adFreezeTimeout

            it.appliedExperiments = appliedExperiments
            it.disableSelectiveInit = disableSelectiveInit

            it.disableLocalNotifications = disableLocalNotifications
            it.skOfwType = skOfwType

            it.saypayEnv = saypayEnv
            it.webshopEnv = webshopEnv
            it.sayPay = sayPay
            it.sayAuth = sayAuth
            it.saypayStatusCheck = saypayStatusCheck
            it.saypayFailPopup = saypayFailPopup

            it.offerwallPingTime = offerwallPingTime

            it.analyticsBatchSize = analyticsBatchSize
            it.analyticsBatchMaxKbytes = analyticsBatchMaxKbytes
            it.analyticsEventsTriggerCount = analyticsEventsTriggerCount
            it.analyticsTimerInterval = analyticsTimerInterval
            it.analyticsBatchDelay = analyticsBatchDelay
            it.analyticLogLevel = analyticLogLevel
            it.analyticLogFilter = analyticLogFilter
            it.disableAdUnitErrorCheck = disableAdUnitErrorCheck
            it.skLazyMediation = skLazyMediation
            it.strictVerificationEnabled = strictVerificationEnabled
            it.purchaseUidEnabled = purchaseUidEnabled
            it.interstitialStartTimeout = interstitialStartTimeout
            it.adBlockDetectorEnabled = adBlockDetectorEnabled
            it.trackAdBrowsedEnabled = trackAdBrowsedEnabled
            it.disableCleanCachedLocalizationFiles = disableCleanCachedLocalizationFiles

            it.debug8 = debug8
            it.debug8b = debug8b
            it.disableInMemoryGameSettingsCleanup = disableInMemoryGameSettingsCleanup
            it.disableInMemoryLocalizationCleanup = disableInMemoryLocalizationCleanup
            it.contextMenuEnabled = contextMenuEnabled

            it.trackAdRelaunchTime = trackAdRelaunchTime
            it.trackAdMaxActiveSec = trackAdMaxActiveSec
            it.adRelaunchIgnoreClicks = adRelaunchIgnoreClicks
            it.adRelauncherTimes = adRelauncherTimes
            it.bannerImpCd = bannerImpCd
            it.bannerImpCdId = bannerImpCdId

            it.gusarEnabled = gusarEnabled
            it.environmentTrackerEnabled = environmentTrackerEnabled

            it.mintegralFallbackEnabled = mintegralFallbackEnabled

            it.ageGuard = ageGuard
            it.mockAgeSignals = mockAgeSignals
            it.mockAgeSignalsTestOption = mockAgeSignalsTestOption

            it.inplayType = inplayType
        }
    }

    /**
     * Any positive debug value counts, so 1 and 5 both give true, while 0 and negative values give
     * false.
     */
    val hasDebug: Boolean
        get() = debug > 0

    /**
     * Only the exact value 1 gives true, so a server value of 2 reads as inactive. Because status
     * defaults to 1, a config without the key reads as active.
     */
    val isStatusActive: Boolean
        get() = status == 1

    /**
     * Exposes the private consentUiAdmob int only as a Boolean, converted by the isEnabled()
     * extension.
     */
    val isConsentUiAdmob: Boolean
        get() = consentUiAdmob.isEnabled()

    /**
     * Uses the same conversion for showAppUpdatePopup, and this getter is the only way outside
     * code can read that flag.
     */
    val isShowAppUpdatePopup: Boolean
        get() = showAppUpdatePopup.isEnabled()
}
