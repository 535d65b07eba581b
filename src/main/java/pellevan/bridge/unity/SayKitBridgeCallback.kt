package pellevan.bridge.unity

/**
 * The game's side of the bridge: `SayKitBridge` hands each SDK event to the one callback that the
 * game set with `SayKitBridge.setCallback`, with its values as numbers and strings (JSON for the
 * structured ones).
 */
interface SayKitBridgeCallback {
    fun onInitStateChanged(number: Int, progress: Float)

    fun onRemoteConfigUpdated(path: String)

    fun onLocalizationsUpdated(json: String)

    fun onDeepLinkReceived(deepLink: String)

    fun onNotificationTokenReceived(token: String)

    fun onOfferwallRewardReceived(reward: String)

    fun onOfflinePurchaseReceived(productId: String, priceInUSDCents: Int)

    fun onNonConfirmedPurchasesReceived(storeName: String, products: String)

    fun onReportInsteadSnapshotReceived(json: String)

    fun onReportInsteadSnapshotUiStart(reportPlacement: Int, countdown: Int, redirectionMessage: String)

    fun onSupportResult(success: Boolean)

    fun onLogInStateChanged(isLoggedIn: Boolean)

    fun onSnapshotClosed()

    fun onReportClosed(isCompleted: Boolean)

    fun onInAppProductChecked(product: String)

    fun onSayCatalogueShown(placement: String)

    /** [type] is the ad kind (Banner, Interstitial, Rewarded); [json] the displayed ad's data. */
    fun onLogDisplayed(type: String, json: String)

    fun onLogMetric(type: String, json: String)

    fun onLogShown(type: String, time: String, networkName: String, creativeId: String)

    /** The console (banner) has drawn for the first time. */
    fun onConsoleFirstRender()

    /** The SDK's debug menu asks the game to open its own debug menu. */
    fun onOpenUnityDebugMenuRequest()
}
