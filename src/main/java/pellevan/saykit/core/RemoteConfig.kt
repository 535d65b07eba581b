/*
 * Holds remote settings that Gson fills from a JSON object, with each property bound to a
 * snake_case key by @SerializedName. The class has a no-argument constructor, so a key absent from
 * the JSON leaves that property's initializer value in place, while nullable lists and nested
 * configs stay null. Setters are private, so outside code only reads values. Gson writes the
 * backing fields by reflection, and copy() writes them from inside the class. copy() rebuilds an
 * instance property by property, so a property added here must also be added there, or copies will
 * carry its default instead of the source value.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so equality is by identity and duplication goes through the
 * hand-written copy() below.
 */
internal class RemoteConfig {
    /**
     * Nullable string IDs such as this one read as null when their key is missing.
     */
    @SerializedName("amazon_aps_rewarded_slot_id")
    var amazonApsRewardedSlotId: String? = null
        private set
    @SerializedName("iir_empty_fill")
    var iirEmptyFill: Int = 0
        private set
    @SerializedName("iir_second_timeout")
    var iirSecondTimeout: Int = 0
        private set
    @SerializedName("iir_premium")
    var iirPremium: Int = 0
        private set
    @SerializedName("srv_interstitial_payload")
    var srvInterstitialPayload: String? = null
        private set
    @SerializedName("srv_rewarded_payload")
    var srvRewardedPayload: String? = null
        private set
    /**
     * Private properties like this one have no getter outside the class; copy() is where they are
     * read here.
     */
    @SerializedName("tiktok_id")
    private var tiktokId: String? = null
    @SerializedName("tiktok_appId")
    private var tiktokAppId: String? = null
    @SerializedName("amed_data")
    var amedData: Int = 0
        private set
    /**
     * Defaults to 1 when banner_media_content_enabled is absent, unlike most Int settings here,
     * which default to 0.
     */
    @SerializedName("banner_media_content_enabled")
    var bannerMediaContentEnabled: Int = 1
        private set
    @SerializedName("cross_ad_unit_ad_enabled")
    var crossAdUnitAdEnabled: Int = 0
        private set

    @SerializedName("inplay_id")
    var inplayId: String? = null
        private set

    /**
     * A missing int_l key gives null rather than an empty list, so readers must tell an
     * unconfigured list apart from one configured with no units.
     */
    @SerializedName("int_l")
    var interstitialList: List<AdUnitEntry>? = null
        private set

    @SerializedName("rew_l")
    var rewardedList: List<AdUnitEntry>? = null
        private set

    @SerializedName("banner_disabled")
    var bannerDisabled: Int = 0
        private set

    /**
     * Pre-bid and post-bid settings are single config objects per ad type rather than lists, and
     * they stay null when their key is missing.
     */
    @SerializedName("int_pre_bid_l")
    var interstitialPreBidList: PreBidConfig? = null
        private set

    @SerializedName("rew_pre_bid_l")
    var rewardedPreBidList: PreBidConfig? = null
        private set

    @SerializedName("banner_bg_padding")
    var bannerBgPadding: Int = 0
        private set

    @SerializedName("int_post_bid_l")
    var interstitialPostBidList: PostBidConfig? = null
        private set

    @SerializedName("rew_post_bid_l")
    var rewardedPostBidList: PostBidConfig? = null
        private set

    /**
     * bidding_enabled and the other bidding_ switches are private Int properties that default to 0
     * when absent.
     */
    @SerializedName("bidding_enabled")
    private var biddingEnabled: Int = 0

    @SerializedName("int_lite_l")
    var interstitialLiteList: LiteConfig? = null
        private set

    @SerializedName("bidding_fb_enabled")
    private var biddingFbEnabled: Int = 0

    /**
     * Banner and native entries share the AdBannerLoaderItem element type.
     */
    @SerializedName("bnr_l")
    var bannerList: List<AdBannerLoaderItem>? = null
        private set

    @SerializedName("ntv_l")
    var nativeList: List<AdBannerLoaderItem>? = null
        private set

    /**
     * This is a nullable Int, unlike every other Int setting here, so an absent placement_control
     * reads as null rather than 0.
     */
    @SerializedName("placement_control")
    var placementControl: Int? = null
        private set

    @SerializedName("placement_config")
    var placementConfig: PlacementConfig? = null
        private set

    @SerializedName("bidding_al_enabled")
    private var biddingAlEnabled: Int = 0

    @SerializedName("bidding_sp_enabled")
    private var biddingSpEnabled: Int = 0

    /**
     * Per-network settings arrive as a list, and a missing network_settings key gives null.
     */
    @SerializedName("network_settings")
    var networkSettings: List<NetworkConfig>? = null
        private set

    @SerializedName("track_waterfall")
    private var trackWaterfall: Int = 0

    @SerializedName("offline_ad_config")
    var offlineAdConfig: AdOfflineConfig? = null
        private set

    @SerializedName("saymed_enabled")
    private var saymedEnabled: Int = 0

    @SerializedName("khan_config")
    var khanConfig: KhanConfig? = null
        private set

    @SerializedName("ad_reshow_config")
    var adReshowConfig: AdReshowConfig? = null
        private set

    @SerializedName("amazon_aps_enabled")
    var amazonApsEnabled: Int = 0
        private set

    @SerializedName("amazon_aps_app_id")
    var amazonApsAppId: String? = null
        private set

    @SerializedName("amazon_aps_banner_slot_id")
    var amazonApsBannerSlotId: String? = null
        private set

    @SerializedName("amazon_aps_banner_leader_slot_id")
    var amazonApsBannerLeaderSlotId: String? = null
        private set

    @SerializedName("amazon_aps_inter_slot_id")
    var amazonApsInterSlotId: String? = null
        private set

    /**
     * The placement strings and the bidding and saymed IDs below are non-null Strings whose
     * initializer applies when their key is absent.
     */
    @SerializedName("banner_placement")
    private var bannerPlacement: String = ""

    @SerializedName("interstitial_placement")
    private var interstitialPlacement: String = ""

    @SerializedName("rewarded_placement")
    private var rewardedPlacement: String = ""

    @SerializedName("bidding_interstitial_placement")
    private var biddingInterstitialPlacement: String = ""

    @SerializedName("bidding_rewarded_placement")
    private var biddingRewardedPlacement: String = ""

    @SerializedName("banner_bg_color")
    var bannerBgColor: String = ""
        private set

    @SerializedName("ping_events")
    var pingEvents: String = ""
        private set

    @SerializedName("bidding_fb_app")
    private var biddingFbApp: String = ""

    @SerializedName("bidding_fb_interstitial")
    private var biddingFbInterstitial: String = ""

    @SerializedName("bidding_fb_rewarded")
    private var biddingFbRewarded: String = ""

    @SerializedName("saymed_banner_id")
    private var saymedBannerId: String = ""

    @SerializedName("saymed_interstitial_id")
    private var saymedInterstitialId: String = ""

    @SerializedName("saymed_rewarded_id")
    private var saymedRewardedId: String = ""

    /**
     * Several settings from here on carry non-zero defaults, for example 3 for
     * interstitial_timeout, 720 for smart_interstitial_delay and 15 for both refresh timeouts.
     */
    @SerializedName("interstitial_timeout")
    private var interstitialTimeout: Int = 3

    @SerializedName("interstitial_timeout_hidden")
    private var interstitialTimeoutHidden: Int = 0

    @SerializedName("interstitial_noads_hidden")
    private var interstitialNoadsHidden: Int = 0

    @SerializedName("interstitial_autoshow_disabled")
    private var interstitialAutoshowDisabled: Int = 0

    @SerializedName("smart_interstitial_delay")
    var smartInterstitialDelay: Int = 720
        private set

    @SerializedName("smart_interstitial_max_sessions")
    var smartInterstitialMaxSessions: Int = 5
        private set

    @SerializedName("interstitial_reward_enabled")
    var interstitialRewardEnabled: Int = 1
        private set

    @SerializedName("interstitial_reward_timeout")
    var interstitialRewardTimeout: Int = 5
        private set

    @SerializedName("interstitial_reward_times")
    var interstitialRewardTimes: Int = 0
        private set

    @SerializedName("interstitial_ui_enabled")
    var interstitialUiEnabled: Int = 1
        private set

    @SerializedName("sk_interstitial_popup_enabled")
    private var skInterstitialPopupEnabled: Int = 1

    @SerializedName("sk_interstitial_popup_delay")
    private var skInterstitialPopupDelay: Int = 5

    @SerializedName("fullscreen_fetch_type")
    var fullscreenFetchType: Int = 1
        private set

    @SerializedName("inplay_ads_count")
    var inplayAdsCount: Int = 5
        private set

    @SerializedName("inplay_refresh_timeout")
    var inplayRefreshTimeout: Int = 15
        private set

    @SerializedName("cross_refresh_timeout")
    private var crossRefreshTimeout: Int = 15

    /**
     * This is the only Float setting; a missing inplay_coef leaves 1.0.
     */
    @SerializedName("inplay_coef")
    private var inplayCoef: Float = 1.0f

    /**
     * Starts as a fresh MediationConfig rather than null, so the property is non-null even when
     * the mediations key is absent.
     */
    @SerializedName("mediations")
    var mediations = MediationConfig()
        private set

    /**
     * Produces a new RemoteConfig with the same values without reparsing JSON. Only the top-level
     * object is new, and nested objects are not duplicated.
     */
    fun copy(): RemoteConfig {
        // The new instance starts from the initializer defaults, and every property is then
        // overwritten from this one, so the order of the assignments does not matter.
        val config = RemoteConfig()
        config.bannerPlacement = bannerPlacement
        config.interstitialPlacement = interstitialPlacement
        config.rewardedPlacement = rewardedPlacement
        config.biddingInterstitialPlacement = biddingInterstitialPlacement
        config.biddingRewardedPlacement = biddingRewardedPlacement
        config.bannerDisabled = bannerDisabled
        config.bannerBgColor = bannerBgColor
        config.bannerBgPadding = bannerBgPadding
        config.pingEvents = pingEvents
        config.biddingEnabled = biddingEnabled
        config.biddingFbEnabled = biddingFbEnabled
        config.biddingFbApp = biddingFbApp
        config.biddingFbInterstitial = biddingFbInterstitial
        config.biddingFbRewarded = biddingFbRewarded
        config.biddingAlEnabled = biddingAlEnabled
        config.biddingSpEnabled = biddingSpEnabled
        config.trackWaterfall = trackWaterfall
        config.saymedEnabled = saymedEnabled
        config.saymedBannerId = saymedBannerId
        config.saymedInterstitialId = saymedInterstitialId
        config.saymedRewardedId = saymedRewardedId
        config.amazonApsEnabled = amazonApsEnabled
        config.amazonApsAppId = amazonApsAppId
        config.amazonApsBannerSlotId = amazonApsBannerSlotId
        config.amazonApsBannerLeaderSlotId = amazonApsBannerLeaderSlotId
        config.amazonApsInterSlotId = amazonApsInterSlotId
        config.amazonApsRewardedSlotId = amazonApsRewardedSlotId
        config.interstitialTimeout = interstitialTimeout
        config.interstitialTimeoutHidden = interstitialTimeoutHidden
        config.interstitialNoadsHidden = interstitialNoadsHidden
        config.interstitialAutoshowDisabled = interstitialAutoshowDisabled
        config.smartInterstitialDelay = smartInterstitialDelay
        config.smartInterstitialMaxSessions = smartInterstitialMaxSessions
        config.interstitialRewardEnabled = interstitialRewardEnabled
        config.interstitialRewardTimes = interstitialRewardTimes
        config.interstitialRewardTimeout = interstitialRewardTimeout
        config.iirEmptyFill = iirEmptyFill
        config.iirSecondTimeout = iirSecondTimeout
        config.iirPremium = iirPremium
        config.srvInterstitialPayload = srvInterstitialPayload
        config.srvRewardedPayload = srvRewardedPayload
        // Private properties such as these are writable here because copy() runs inside the class.
        config.tiktokId = tiktokId
        config.tiktokAppId = tiktokAppId
        config.amedData = amedData
        config.crossAdUnitAdEnabled = crossAdUnitAdEnabled
        config.interstitialUiEnabled = interstitialUiEnabled
        config.skInterstitialPopupEnabled = skInterstitialPopupEnabled
        config.skInterstitialPopupDelay = skInterstitialPopupDelay
        config.fullscreenFetchType = fullscreenFetchType
        config.inplayId = inplayId
        config.inplayAdsCount = inplayAdsCount
        config.inplayRefreshTimeout = inplayRefreshTimeout
        config.crossRefreshTimeout = crossRefreshTimeout
        config.inplayCoef = inplayCoef
        // Both configs now hold the same MediationConfig object.
        config.mediations = mediations
        // Lists and nested configs from here down are assigned by reference, so a change inside
        // one of them shows through both instances.
        config.interstitialList = interstitialList
        config.rewardedList = rewardedList
        config.interstitialPreBidList = interstitialPreBidList
        config.rewardedPreBidList = rewardedPreBidList
        config.interstitialPostBidList = interstitialPostBidList
        config.rewardedPostBidList = rewardedPostBidList
        config.interstitialLiteList = interstitialLiteList
        config.bannerList = bannerList
        config.nativeList = nativeList
        config.placementControl = placementControl
        config.placementConfig = placementConfig
        config.bannerMediaContentEnabled = bannerMediaContentEnabled
        config.networkSettings = networkSettings
        config.offlineAdConfig = offlineAdConfig
        config.khanConfig = khanConfig
        config.adReshowConfig = adReshowConfig
        return config
    }
}
