package pellevan.saykit

/**
 * What the game sets at init. The bridge reads it from the game's JSON; every field is passed by
 * name, so the order here is free.
 */
data class SayKitConfig(
    val attributionConfigUpdate: Boolean,
    val customNotificationRequest: Boolean,
    val disableAutoBanner: Boolean,
    val disableAutoBannerTimeouts: Boolean,
    val disableBanner: Boolean,
    val disableInterstitial: Boolean,
    val enableSmartInterstitials: Boolean,
    val overrideAnalyticSegment: Int,
    val disablePurchaseValidation: Boolean,
    val disableBilling: Boolean,
    val facebookAutoLoggingEnabled: Boolean,
    val playerId: String?,
    val debugMenuTriggers: List<String>,
    val enablePreinstallAttribution: Boolean,
)
