/*
 * Connects a Unity game to SayKit through one object whose static methods the engine calls, and
 * sends SayKit's events back to a single SayKitBridgeCallback. Most inbound calls forward their
 * arguments to SayKit. Many first set the game context, turn JSON strings from the engine into
 * typed values, or turn SayKit results into JSON strings for the engine. Outbound events reach the
 * engine through the notify helpers and the onLog and onLocalizations functions; each skips the
 * call when callback is null, so events that arrive before setCallback are lost. All SayKit
 * listeners are registered in the object's init block, which runs on first access to the object,
 * so the first bridge call of any kind also wires every listener.
 */
package pellevan.bridge.unity

import android.app.Activity
import android.view.ViewGroup

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.json.JSONObject

import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitItemSourceType
import pellevan.saykit.SayKitLogDisplayedData
import pellevan.saykit.SayKitLogMetricData
import pellevan.saykit.SayKitLogShownData
import pellevan.saykit.SayKitReportClosedCallback
import pellevan.saykit.SayKitSayCatalogShownCallback
import pellevan.saykit.SayKitSnapshotClosedCallback
import pellevan.saykit.SayKitSupportCallback
import pellevan.saykit.feature.ad.AdListener

/**
 * As a Kotlin object there is one instance per process, and every field here, callback included,
 * is shared by all callers.
 */
object SayKitBridge {
    /**
     * Dispatchers.Unconfined runs a launched coroutine or collector on the calling thread up to
     * its first suspension, and afterwards on whichever thread resumes it. CoroutineScope adds a
     * plain Job, so an uncaught exception in any coroutine started here cancels the scope and
     * every other collector and task in it. Nothing in this object cancels the scope otherwise.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)

    /**
     * Written only by setCallback; when it is null, each notify helper does nothing.
     */
    internal var callback: SayKitBridgeCallback? = null

    /**
     * Held in a field so that showSnapshot and showReportInsteadSnapshot pass the same instance on
     * every call; a close is forwarded to the engine as onSnapshotClosed.
     */
    private val snapshotClosedCallback = SayKitSnapshotClosedCallback {
        notifySnapshotClosed()
    }
    /**
     * Shared by showReport and showReportInsteadSnapshot; the completion flag is passed through
     * unchanged to onReportClosed.
     */
    private val reportClosedCallback = SayKitReportClosedCallback { isCompleted ->
        notifyReportClosed(isCompleted)
    }
    /**
     * Passed to every showSayCatalogue call; the placement it receives goes to
     * onSayCatalogueShown.
     */
    private val sayCatalogueShownCallback = SayKitSayCatalogShownCallback { placement ->
        notifySayCatalogueShown(placement)
    }

    /**
     * Runs once, on first access to the object, before the body of whichever bridge method
     * triggered it. Each SayKit callback registered here forwards its arguments to the notify
     * helper of the same event.
     */
    init {
        SayKit.Callbacks.setInitStateChangedCallback { state ->
            notifyInitStateChanged(state)
        }
        SayKit.Callbacks.setNotificationTokenReceivedCallback { token ->
            notifyNotificationTokenReceived(token)
        }
        SayKit.Callbacks.setRemoteConfigUpdatedCallback {
            notifyRemoteConfigUpdated()
        }
        SayKit.Callbacks.setDeepLinkReceivedCallback { deepLink ->
            notifyDeepLinkReceived(deepLink)
        }
        SayKit.Purchases.setOnNonConfirmedPurchasesReceived { storeName, products ->
            notifyNonConfirmedPurchasesReceived(storeName, products)
        }
        SayKit.Callbacks.setOfferwallRewardReceivedCallback { reward ->
            notifyOfferwallRewardReceived(reward)
        }
        SayKit.SayLogin.setLogInStateChangedCallback { isLoggedIn ->
            notifyLogInStateChanged(isLoggedIn)
        }
        SayKit.Callbacks.setOfflinePurchaseCallback { productId, priceInUSDCents ->
            notifyOfflinePurchaseReceived(productId, priceInUSDCents)
        }
        SayKit.Callbacks.setReportInsteadSnapshotUiCallback { reportPlacement, countdown, redirectionMessage ->
            notifyReportInsteadSnapshotUiStart(reportPlacement, countdown, redirectionMessage)
        }
        SayKit.Callbacks.setReportInsteadSnapshotReceivedCallback { json ->
            notifyReportInsteadSnapshotReceived(json)
        }

        // launchIn starts collecting each flow in scope at once. The handler instances serve as
        // the onEach action, so each must be a suspend function of the flow's element type.
        SayKit.getConsoleDisplayedFlow().onEach(ConsoleDisplayedHandler()).launchIn(scope)
        SayKit.getConsoleMetricFlow().onEach(ConsoleMetricHandler()).launchIn(scope)
        SayKit.getConsoleShownFlow().onEach(ConsoleShownHandler()).launchIn(scope)
        SayKit.getConsoleFirstRenderFlow().onEach(ConsoleFirstRenderHandler()).launchIn(scope)

        SayKit.getSnapshotDisplayedFlow().onEach(SnapshotDisplayedHandler()).launchIn(scope)
        // For these flows, a new action object is built for each element and invoked right away
        // through its invoke operator; no handler is reused.
        SayKit.getSnapshotMetricFlow().onEach { InterstitialLogMetricAction(it)() }.launchIn(scope)
        SayKit.getSnapshotShownFlow().onEach { InterstitialLogShownAction(it)() }.launchIn(scope)

        // Rewarded ads report through the report flows, and interstitials through the snapshot
        // flows above; only the shown event uses a handler class here.
        SayKit.getReportDisplayedFlow().onEach { RewardedLogDisplayedAction(it)() }.launchIn(scope)
        SayKit.getReportMetricFlow().onEach { RewardedLogMetricAction(it)() }.launchIn(scope)
        SayKit.getReportShownFlow().onEach(ReportShownHandler()).launchIn(scope)

        // Set as a property rather than through a setter like the others. The result of
        // openSupportPage reaches the engine later through this callback as onSupportResult.
        SayKit.supportPageOpenedCallback = SayKitSupportCallback { success ->
            notifySupportResult(success)
        }
        SayKit.Debug.getOpenUnityDebugMenuRequest().onEach(DebugMenuRequestHandler()).launchIn(scope)

        // Collected like the flows above; it is built from the paths SayKit returns at the moment
        // init runs.
        LocalizationPathsFlow(SayKit.getLocalizationPaths()).onEach(LocalizationPathsHandler()).launchIn(scope)
    }

    private fun notifyNonConfirmedPurchasesReceived(storeName: String, products: String) {
        callback?.onNonConfirmedPurchasesReceived(storeName, products)
    }

    private fun notifyRemoteConfigUpdated() {
        // Sends the path that SayKit.getRemoteConfigPath returns when the update fires; the event
        // itself carries no data.
        callback?.onRemoteConfigUpdated(SayKit.getRemoteConfigPath())
    }

    private fun notifyReportInsteadSnapshotUiStart(reportPlacement: Int, countdown: Int, redirectionMessage: String) {
        callback?.onReportInsteadSnapshotUiStart(reportPlacement, countdown, redirectionMessage)
    }

    private fun notifyNotificationTokenReceived(token: String) {
        callback?.onNotificationTokenReceived(token)
    }

    private fun notifyOfflinePurchaseReceived(productId: String, priceInUSDCents: Int) {
        callback?.onOfflinePurchaseReceived(productId, priceInUSDCents)
    }

    private fun notifyInitStateChanged(state: SayKitInitState) {
        // The callback takes primitives, so the state is split into its number and progress.
        callback?.onInitStateChanged(state.number, state.progress)
    }

    private fun notifySupportResult(success: Boolean) {
        callback?.onSupportResult(success)
    }

    private fun notifyLogInStateChanged(isLoggedIn: Boolean) {
        callback?.onLogInStateChanged(isLoggedIn)
    }

    private fun notifySnapshotClosed() {
        callback?.onSnapshotClosed()
    }

    private fun notifyDeepLinkReceived(deepLink: String) {
        callback?.onDeepLinkReceived(deepLink)
    }

    private fun notifyOfferwallRewardReceived(reward: String) {
        callback?.onOfferwallRewardReceived(reward)
    }

    private fun notifyReportClosed(isCompleted: Boolean) {
        callback?.onReportClosed(isCompleted)
    }

    private fun notifyReportInsteadSnapshotReceived(json: String) {
        callback?.onReportInsteadSnapshotReceived(json)
    }

    /**
     * Reached only from the checkInAppProduct result lambda, not from a listener registered in
     * init.
     */
    private fun notifyInAppProductChecked(product: String) {
        callback?.onInAppProductChecked(product)
    }

    private fun notifySayCatalogueShown(placement: String) {
        callback?.onSayCatalogueShown(placement)
    }

    /**
     * Unlike the notify helpers, this guards the call into the engine: anything thrown there is
     * wrapped with the JSON in its message and sent to crash logging, instead of reaching the
     * caller.
     */
    internal fun onLocalizationsUpdated(json: String) {
        try {
            callback?.onLocalizationsUpdated(json)
        } catch (exception: Throwable) {
            SayKit.logCrashlyticsException(Exception("[SayKitBridge][onLocalizationsUpdated] json=$json", exception))
        }
    }

    /**
     * The data is serialized before the try, so a failure in SayKitJson.toJson is not caught here.
     * Only the engine call is guarded; a throw from it is logged as a crash exception and also
     * tracked as an sk_exception event tagged with this method's name.
     */
    internal fun onLogDisplayed(data: SayKitLogDisplayedData, type: String) {
        val json = SayKitJson.toJson(data)
        try {
            callback?.onLogDisplayed(type, json)
        } catch (exception: Throwable) {
            SayKit.logCrashlyticsException(exception)
            SayKit.trackEvent(
                "sk_exception",
                extra1 = "[SayKitBridge][onLogDisplayed]",
                extra2 = exception.message,
            )
        }
    }

    /**
     * Builds a small JSON object for the engine, with revenue under Amount, adUnitId under ID and
     * networkPlacement under SubID. Failures of the engine call are handled as in onLogDisplayed.
     */
    internal fun onLogMetric(data: SayKitLogMetricData, type: String) {
        val json = JsonObject().apply {
            addProperty("Amount", data.revenue)
            addProperty("ID", data.adUnitId)
            addProperty("SubID", data.networkPlacement)
        }.toString()
        try {
            callback?.onLogMetric(type, json)
        } catch (exception: Throwable) {
            SayKit.logCrashlyticsException(exception)
            SayKit.trackEvent(
                "sk_exception",
                extra1 = "[SayKitBridge][onLogMetric]",
                extra2 = exception.message,
            )
        }
    }

    internal fun onLogShown(data: SayKitLogShownData, type: String) {
        try {
            // A null creativeId is sent as an empty string, so the engine never receives null in
            // that position.
            callback?.onLogShown(type, data.time, data.networkName, data.creativeId ?: "")
        } catch (exception: Throwable) {
            SayKit.logCrashlyticsException(exception)
            SayKit.trackEvent(
                "sk_exception",
                extra1 = "[SayKitBridge][onLogShown]",
                extra2 = exception.message,
            )
        }
    }

    @JvmStatic
    fun acceptProduct(productDetailsJson: String) {
        SayKit.Purchases.acceptProduct(productDetailsJson)
    }

    @JvmStatic
    fun acceptReward(rewardDetailsJson: String) {
        SayKit.Purchases.acceptReward(rewardDetailsJson)
    }

    @JvmStatic
    fun initIfNeeded(
        configJson: String,
        environmentParams: String
    ) {
        // parseString throws on malformed text and asJsonObject throws when the root is not an
        // object, so a bad config fails this call before SayKit sees it.
        val configJsonObject = JsonParser.parseString(configJson).asJsonObject
        // Falls back to the button trigger when the list is missing or malformed
        val debugMenuTriggers = runCatching {
            // An explicit JSON null is a JsonNull, not a Kotlin null, so asJsonArray throws and
            // the fallback applies. An empty array stays an empty list, with no button trigger.
            configJsonObject["debugMenuTriggers"]?.asJsonArray?.map { it.asString }
        }.getOrNull() ?: listOf("button")
        // Keys read with ?: fall back when absent. Booleans default to false, except
        // disableBilling, which defaults to true; overrideAnalyticSegment defaults to -1, and
        // playerId stays null. A key that is present but holds JSON null makes its accessor throw,
        // which fails the whole call.
        val config = SayKitConfig(
            attributionConfigUpdate = SayKitJson.readFlag(configJsonObject, "attributionConfigUpdate"),
            customNotificationRequest = configJsonObject["customNotificationRequest"]?.asBoolean ?: false,
            disableAutoBanner = configJsonObject["disableAutoBanner"]?.asBoolean ?: false,
            disableAutoBannerTimeouts = configJsonObject["disableAutoBannerTimeouts"]?.asBoolean ?: false,
            disableBanner = configJsonObject["disableBanner"]?.asBoolean ?: false,
            disableInterstitial = configJsonObject["disableInterstitial"]?.asBoolean ?: false,
            enableSmartInterstitials = configJsonObject["enableSmartInterstitials"]?.asBoolean ?: false,
            overrideAnalyticSegment = configJsonObject["overrideAnalyticSegment"]?.asInt ?: -1,
            disablePurchaseValidation = configJsonObject["disablePurchaseValidation"]?.asBoolean ?: false,
            disableBilling = configJsonObject["disableBilling"]?.asBoolean ?: true,
            facebookAutoLoggingEnabled = configJsonObject["facebookAutoLoggingEnabled"]?.asBoolean ?: false,
            playerId = configJsonObject["playerId"]?.asString,
            debugMenuTriggers = debugMenuTriggers,
            enablePreinstallAttribution = configJsonObject["enablePreinstallAttribution"]?.asBoolean ?: false,
        )
        // The raw configJson string goes along with the parsed config, so SayKit also receives
        // keys that are not mapped above.
        SayKit.initIfNeeded(config, environmentParams, configJson)
    }

    /**
     * True only in the Done state; the two getters below read the state again on each call and
     * return its number and progress.
     */
    @JvmStatic
    fun isInitialized() = SayKit.getInitState() == SayKitInitState.Done

    @JvmStatic
    fun getInitStateNumber() = SayKit.getInitState().number

    @JvmStatic
    fun getInitStateProgress() = SayKit.getInitState().progress

    @JvmStatic
    fun setCallback(callback: SayKitBridgeCallback?) {
        // Replaces the previous receiver. Passing null detaches the engine, after which events are
        // dropped until a new callback is set.
        this.callback = callback
    }

    @JvmStatic
    fun trackTutorialStep(name: String, step: String, context: String) {
        // The game context is set before each tracking call so that the event is recorded under
        // the context that came with it. The track methods below follow the same two-step order.
        SayKit.setGameContext(context)
        SayKit.trackTutorialStep(name, step)
    }

    @JvmStatic
    fun trackTutorialCompleted(context: String) {
        SayKit.setGameContext(context)
        SayKit.trackTutorialCompleted()
    }

    @JvmStatic
    fun trackSoftIncome(amount: Long, total: Long, place: String, extra: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackSoftIncome(amount, total, place, extra)
    }

    @JvmStatic
    fun trackSoftOutcome(amount: Long, total: Long, place: String, extra: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackSoftOutcome(amount, total, place, extra)
    }

    @JvmStatic
    fun trackHardIncome(amount: Long, total: Long, place: String, extra: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackHardIncome(amount, total, place, extra)
    }

    @JvmStatic
    fun trackHardOutcome(amount: Long, total: Long, place: String, extra: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackHardOutcome(amount, total, place, extra)
    }

    @JvmStatic
    fun trackItem(name: String, ownedItems: Int, sourceType: Int, paramsJson: String, context: String) {
        SayKit.setGameContext(context)
        // The engine sends the source type as an Int, and SayKitItemSourceType.create maps it to
        // SayKit's type before tracking.
        SayKit.trackItem(name, ownedItems, SayKitItemSourceType.create(sourceType), paramsJson)
    }

    @JvmStatic
    fun trackItemLoss(name: String, ownedItems: Int, sourceType: Int, paramsJson: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackItemLoss(name, ownedItems, SayKitItemSourceType.create(sourceType), paramsJson)
    }

    @JvmStatic
    fun trackLevelStarted(
        level: Int,
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStarted(level, score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelFailed(
        level: Int,
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelFailed(level, score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelCompleted(
        level: Int,
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelCompleted(level, score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelPaused(
        level: Int,
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelPaused(level, score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelContinued(
        level: Int,
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelContinued(level, score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelExtraStarted(
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelExtraStarted(number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelExtraFailed(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelExtraFailed(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelExtraCompleted(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelExtraCompleted(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelExtraPaused(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelExtraPaused(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelExtraContinued(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelExtraContinued(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelStageStarted(
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStageStarted(number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelStageFailed(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStageFailed(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelStageCompleted(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStageCompleted(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelStagePaused(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStagePaused(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackLevelStageContinued(
        score: Long,
        number: Int,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackLevelStageContinued(score, number, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackChunkStarted(name: String, number: Int, params: String, tag: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackChunkStarted(name, number, params, tag)
    }

    @JvmStatic
    fun trackChunkFailed(params: String, tag: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackChunkFailed(params, tag)
    }

    @JvmStatic
    fun trackChunkCompleted(params: String, tag: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackChunkCompleted(params, tag)
    }

    @JvmStatic
    fun trackChunkPaused(name: String, number: Int, params: String, tag: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackChunkPaused(name, number, params, tag)
    }

    @JvmStatic
    fun trackChunkContinued(name: String, number: Int, params: String, tag: String, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackChunkContinued(name, number, params, tag)
    }

    @JvmStatic
    fun trackScreen(screen: String, param1: Int, context: String) {
        SayKit.setGameContext(context)
        SayKit.trackScreen(screen, param1)
    }

    @JvmStatic
    fun trackEvent(
        name: String,
        param1: Long,
        param2: Long,
        param3: Long,
        param4: Long,
        extra1: String,
        extra2: String,
        tag: String,
        context: String
    ) {
        // Only the first three numeric parameters are forwarded to SayKit.
        SayKit.setGameContext(context)
        SayKit.trackEvent(name, param1, param2, param3, extra1, extra2, tag)
    }

    @JvmStatic
    fun trackClick(
        screen: String,
        element: String,
        param1: Int,
        context: String
    ) {
        SayKit.setGameContext(context)
        SayKit.trackClick(screen, element, param1)
    }

    @JvmStatic
    fun trackAvailableMemory() {
        SayKit.trackAvailableMemory()
    }

    @JvmStatic
    fun trackApplicationLoaded() {
        SayKit.trackApplicationLoaded()
    }

    @JvmStatic
    fun isNativeReady(placement: String): Boolean {
        return SayKit.Ads.isNativeReady(placement)
    }

    @JvmStatic
    fun logCrashlyticsException(message: String, stackTraceJson: String) {
        val exception = Throwable(message)
        // The assignment replaces the whole trace that Throwable captured when it was created
        // here.
        exception.stackTrace = JsonParser.parseString(stackTraceJson).asJsonArray.map {
            val stackElement = it.asJsonObject
            StackTraceElement(
                stackElement["class"].asString,
                stackElement["method"].asString,
                stackElement["file"]?.asString,
                stackElement["line"]?.asInt ?: 0,
            )
        }.toTypedArray()
        SayKit.logCrashlyticsException(exception)
    }

    @JvmStatic
    fun logCrashlyticsException(message: String) {
        // The Throwable is created here, so the trace it logs is that of this bridge call.
        SayKit.logCrashlyticsException(Throwable(message))
    }

    @JvmStatic
    fun logCrashlytics(message: String) {
        SayKit.logCrashlytics(message)
    }

    @JvmStatic
    fun showInterstitial(activity: Activity, placement: String) {
        SayKit.Ads.showInterstitial(activity, placement)
    }

    @JvmStatic
    fun isBannerReady(placement: String): Boolean {
        return SayKit.Ads.isBannerReady(placement)
    }

    @JvmStatic
    fun isInterstitialReady(placement: String): Boolean {
        return SayKit.Ads.isInterstitialReady(placement)
    }

    @JvmStatic
    fun isRewardedReady(placement: String): Boolean {
        return SayKit.Ads.isRewardedReady(placement)
    }

    @JvmStatic
    fun destroyAds() {
        SayKit.Ads.destroy()
    }

    @JvmStatic
    fun pauseAds() {
        SayKit.Ads.onAppPause()
    }

    @JvmStatic
    fun resumeAds(activity: Activity) {
        SayKit.Ads.onAppResume(activity)
    }

    @JvmStatic
    fun preloadAds() {
        SayKit.Ads.preloadAds()
    }

    @JvmStatic
    fun loadInterstitial(placement: String) {
        SayKit.Ads.loadInterstitial(placement)
    }

    @JvmStatic
    fun loadRewarded(placement: String) {
        SayKit.Ads.loadRewarded(placement)
    }

    @JvmStatic
    fun isGdprApplicable() = SayKit.isGdprApplicable()

    @JvmStatic
    fun revokeGdprConsent() {
        SayKit.revokeGdprConsent()
    }

    @JvmStatic
    fun loadBanner(placement: String) {
        SayKit.Ads.loadBanner(placement)
    }

    @JvmStatic
    fun loadNative(placement: String) {
        SayKit.Ads.loadNative(placement)
    }

    @JvmStatic
    fun refreshAdConfiguration() {
        SayKit.Ads.refreshConfiguration()
    }

    @JvmStatic
    fun setAdListener(listener: AdListener) {
        SayKit.Ads.setListener(listener)
    }

    @JvmStatic
    fun setAdCountryCode(countryCode: String) {
        SayKit.Ads.setCountryCode(countryCode)
    }

    @JvmStatic
    fun getAdDiagnostics(): String {
        // Serializes whatever SayKit.Ads.diagnostics returns with the shared Gson instance from
        // SayKitJson.
        return SayKitJson.gson.toJson(SayKit.Ads.diagnostics())
    }

    @JvmStatic
    fun showBanner(activity: Activity, placement: String) {
        // The banner is attached to the activity's content view. The !! throws a
        // NullPointerException if findViewById returns null for that id.
        SayKit.Ads.showBanner(activity, activity.findViewById<ViewGroup>(android.R.id.content)!!, placement)
    }

    @JvmStatic
    fun showNative(activity: Activity, placement: String) {
        // Uses the same content-view lookup as showBanner and throws in the same case.
        SayKit.Ads.showNative(activity, activity.findViewById<ViewGroup>(android.R.id.content)!!, placement)
    }

    @JvmStatic
    fun setAdUserSegments(segmentsJson: String) {
        // Expects a JSON array of strings, and duplicates collapse in the set, so ["a","b","a"]
        // becomes {a, b}. Any other JSON shape makes parsing or asString throw.
        SayKit.Ads.setUserSegments(
            JsonParser.parseString(segmentsJson).asJsonArray.map { it.asString }.toSet()
        )
    }

    @JvmStatic
    fun initializeAds(listener: AdListener) {
        SayKit.Ads.initialize(listener)
    }

    @JvmStatic
    fun showRewarded(activity: Activity, placement: String) {
        SayKit.Ads.showRewarded(activity, placement)
    }

    @JvmStatic
    fun hideConsole() {
        // The task runs in a coroutine on scope and receives that coroutine as its scope. Because
        // of the unconfined dispatcher, it starts on the calling thread before this method
        // returns. The other launch-based methods below behave the same way.
        scope.launch { HideConsoleTask().invoke(this) }
    }

    @JvmStatic
    fun showConsole() {
        scope.launch { ShowConsoleTask().invoke(this) }
    }

    @JvmStatic
    fun setGameContext(context: String) {
        SayKit.setGameContext(context)
    }

    @JvmStatic
    fun getTotalMemory() = SayKit.getTotalMemory()

    @JvmStatic
    fun getFreeMemory() = SayKit.getFreeMemory()

    @JvmStatic
    fun getGdprStatus() = SayKit.getGdprStatus()

    @JvmStatic
    fun overrideSystemLanguage(language: String): Boolean {
        return SayKit.overrideLanguage(language)
    }

    @JvmStatic
    fun getSystemLanguage() = SayKit.getSystemLanguage()

    @JvmStatic
    fun getPrioritizedLanguages(): String {
        // Copies SayKit's list in order into a JSON array string, for example ["en","de"]; an
        // empty list gives [].
        val languages = JsonArray()
        for (language in SayKit.getPrioritizedLanguages()) {
            languages.add(language)
        }
        return languages.toString()
    }

    @JvmStatic
    fun getCurrentLanguage() = SayKit.getCurrentLanguage()

    @JvmStatic
    fun getSdkVersionName() = SayKit.Version.Sdk.getName()

    @JvmStatic
    fun getSdkVersionCode() = SayKit.Version.Sdk.getCode()

    @JvmStatic
    fun getAppVersionOriginalName() = SayKit.Version.App.Name.getOriginal()

    @JvmStatic
    fun getAppVersionFullName() = SayKit.Version.App.Name.getFull()

    @JvmStatic
    fun getAppVersionCode() = SayKit.Version.App.getCode()

    @JvmStatic
    fun getRuntimeInfo(): String {
        // All values are read first and then written into one flat object. The advertising id goes
        // under idfa and the device id under idfv. The getters further down return only one of
        // these values each.
        val advertisingId = SayKit.RuntimeInfo.getAdvertisingId()
        val appVersion = SayKit.RuntimeInfo.getAppVersion()
        val deviceId = SayKit.RuntimeInfo.getDeviceId()
        val deviceModel = SayKit.RuntimeInfo.getDeviceModel()
        val deviceOs = SayKit.RuntimeInfo.getDeviceOs()
        val language = SayKit.RuntimeInfo.getLanguage()
        return JsonObject().apply {
            addProperty("deviceModel", deviceModel)
            addProperty("deviceOs", deviceOs)
            addProperty("idfa", advertisingId)
            addProperty("idfv", deviceId)
            addProperty("language", language)
            addProperty("version", appVersion)
        }.toString()
    }

    @JvmStatic
    fun isReportPlacementAvailable(place: String): Boolean {
        return SayKit.isReportPlacementAvailable(place)
    }

    @JvmStatic
    fun showReport(place: String): Boolean {
        // Reuses the shared reportClosedCallback, so the engine learns of the close through
        // onReportClosed, not through the return value.
        return SayKit.showReport(place, reportClosedCallback)
    }

    @JvmStatic
    fun isReportAvailable(place: String): Boolean {
        return SayKit.isReportAvailable(place)
    }

    @JvmStatic
    fun isSnapshotAvailable(place: String, countdown: Int): Boolean {
        // The engine passes whole seconds, which are converted to a Duration, so 5 becomes 5
        // seconds; the show methods below convert the same way.
        return SayKit.isSnapshotAvailable(place, countdown.toDuration(DurationUnit.SECONDS))
    }

    @JvmStatic
    fun showSnapshot(place: String, countdown: Int): Boolean {
        return SayKit.showSnapshot(place, countdown.toDuration(DurationUnit.SECONDS), snapshotClosedCallback)
    }

    @JvmStatic
    fun showReportInsteadSnapshot(place: String, countdown: Int): Boolean {
        // Both shared close callbacks are passed, so the engine may get onSnapshotClosed or
        // onReportClosed, depending on which SayKit shows.
        return SayKit.showReportInsteadSnapshot(
            place,
            countdown.toDuration(DurationUnit.SECONDS),
            snapshotClosedCallback,
            reportClosedCallback,
        )
    }

    @JvmStatic
    fun handleReportInsteadSnapshotAction(action: Int) {
        // The action Int is passed unchanged to the task, which runs on the calling thread until
        // its first suspension.
        scope.launch { HandleReportInsteadSnapshotTask(action).invoke(this) }
    }

    @JvmStatic
    fun getStartSnapshotTimeout() = SayKit.getStartSnapshotTimeout()

    @JvmStatic
    fun isQuietMode() = SayKit.isQuietMode()

    @JvmStatic
    fun isUserLoggedIn() = SayKit.SayLogin.isUserLoggedIn()

    @JvmStatic
    fun setExternalIds(json: String?) {
        // A null from the engine is passed to SayKit as an empty string.
        SayKit.SayLogin.setExternalIds(json ?: "")
    }

    @JvmStatic
    fun openSayProfile() {
        SayKit.SayLogin.openProfile()
    }

    @JvmStatic
    fun sayLogin() {
        SayKit.SayLogin.logIn()
    }

    @JvmStatic
    fun getPlayingTime() = SayKit.getPlayingTime()

    @JvmStatic
    fun getSessionId() = SayKit.getSessionId()

    @JvmStatic
    fun getSubscriptionExpirationTimestamp() =
        SayKit.Purchases.getSubscriptionExpirationTimestamp()

    @JvmStatic
    fun getNotificationToken() = SayKit.getNotificationToken()

    @JvmStatic
    fun requestNotificationToken() {
        SayKit.requestNotificationToken()
    }

    @JvmStatic
    fun removeAllDeliveredNotifications() {
        SayKit.Notifications.removeAllDeliveredNotifications()
    }

    @JvmStatic
    fun scheduleNotification(requestJson: String) {
        SayKit.Notifications.scheduleNotification(requestJson)
    }

    @JvmStatic
    fun removeAllScheduledNotifications() {
        SayKit.Notifications.removeAllScheduledNotifications()
    }

    @JvmStatic
    fun removeDeliveredNotification(notificationId: String) {
        SayKit.Notifications.removeDeliveredNotification(notificationId)
    }

    @JvmStatic
    fun removeScheduledNotification(notificationId: String) {
        SayKit.Notifications.removeScheduledNotification(notificationId)
    }

    @JvmStatic
    fun trackSnapshotRequest(place: String, extra: String) {
        // Launched rather than called directly, like the report request below.
        scope.launch { TrackSnapshotRequestTask(place, extra).invoke(this) }
    }

    @JvmStatic
    fun trackReportRequest(place: String, extra: String, limitEnabled: Int) {
        scope.launch {
            TrackReportRequestTask(place, extra, limitEnabled).invoke(this)
        }
    }

    @JvmStatic
    fun setPlayerId(value: String) {
        SayKit.setPlayerId(value)
    }

    @JvmStatic
    fun getRequestConfigTimestamp() = SayKit.getRequestConfigTimestamp()

    @JvmStatic
    fun setExperimentDeviceId(value: String) {
        SayKit.setExperimentDeviceId(value)
    }

    @JvmStatic
    fun setRealmParams(masterId: String, progressId: String) {
        SayKit.setRealmParams(masterId, progressId)
    }

    @JvmStatic
    fun setCrashlyticsParam(key: String, value: String) {
        SayKit.setCrashlyticsParam(key, value)
    }

    @JvmStatic
    fun setFirebaseUserProperty(key: String, value: String) {
        SayKit.setFirebaseUserProperty(key, value)
    }

    @JvmStatic
    fun setFirebaseUID(value: String) {
        SayKit.setFirebaseUID(value)
    }

    @JvmStatic
    fun logFacebookEvent(name: String, valueToSum: Float, paramsJson: String?) {
        SayKit.logFacebookEvent(
            name,
            valueToSum,
            paramsJson?.let { runCatching { SayKitJson.toBundle(JSONObject(it)) }.getOrNull() }
        )
    }

    @JvmStatic
    fun logFirebaseEvent(name: String, valueToSum: Float, paramsJson: String?) {
        SayKit.logFirebaseEvent(
            name,
            valueToSum,
            paramsJson?.let { runCatching { SayKitJson.toBundle(JSONObject(it)) }.getOrNull() }
        )
    }

    @JvmStatic
    fun isFacebookSdkInitialized(): Boolean {
        return SayKit.isFacebookSdkInitialized()
    }

    @JvmStatic
    fun showLogInspector() {
        scope.launch { ShowLogInspectorTask().invoke(this) }
    }

    @JvmStatic
    fun isOverlayAvailable(): Boolean {
        return SayKit.isOverlayAvailable()
    }

    @JvmStatic
    fun showOverlay(x: Int, y: Int, width: Int, height: Int): Boolean {
        return SayKit.showOverlay(x, y, width, height)
    }

    @JvmStatic
    fun hideOverlay() {
        return SayKit.hideOverlay()
    }

    @JvmStatic
    fun getBestLoadedOverlay(): String {
        // Any exception from fetching or serializing the overlay is logged and becomes an empty
        // string, so the engine never gets an exception from this call. A null overlay is not an
        // exception; Gson writes it as the text null.
        return runCatching {
            SayKitJson.gson.toJson(SayKit.getBestLoadedOverlay())
        }.onFailure { exception ->
            SayKit.logCrashlyticsException(exception)
        }.getOrNull() ?: ""
    }

    @JvmStatic
    fun requestLiveServer(name: String, json: String, callback: SayKitBridgeRequestLiveServerCallback?) {
        // Without a callback, SayKit receives null rather than an empty lambda. Otherwise each
        // result is passed to the engine's callback object.
        if (callback == null) {
            SayKit.requestLiveServer(name, json, null)
            return
        }
        SayKit.requestLiveServer(name, json) { result ->
            callback.invoke(result)
        }
    }

    @JvmStatic
    fun hideBanner(placement: String) {
        SayKit.Ads.hideBanner(placement)
    }

    @JvmStatic
    fun hideNative(placement: String) {
        SayKit.Ads.hideNative(placement)
    }

    @JvmStatic
    fun getThermalState(): String {
        return SayKit.Debug.getThermalState()
    }

    @JvmStatic
    fun fetchProducts(productInfosJson: String, callback: SayKitStringCallback?) {
        // A result lambda is always passed to SayKit; a null engine callback only means the result
        // is discarded. The purchase calls below follow the same pattern.
        SayKit.Purchases.fetchProducts(productInfosJson) { json ->
            callback?.invoke(json)
        }
    }

    @JvmStatic
    fun getStoreCountryCode(callback: SayKitStringCallback?) {
        SayKit.Purchases.getStoreCountryCode { countryCode ->
            callback?.invoke(countryCode)
        }
    }

    @JvmStatic
    fun purchaseProduct(productInfo: String, options: String, offer: String, placement: String, extra: String, callback: SayKitStringCallback?) {
        SayKit.Purchases.purchaseProduct(productInfo, options, offer, placement, extra) { json ->
            callback?.invoke(json)
        }
    }

    @JvmStatic
    fun restoreProducts(popupDisplayMode: Int, callback: SayKitStringCallback?) {
        SayKit.Purchases.restoreProducts(popupDisplayMode) { json ->
            callback?.invoke(json)
        }
    }

    @JvmStatic
    fun getPurchasedProducts(callback: SayKitStringCallback?) {
        SayKit.Purchases.getPurchasedProducts { json ->
            callback?.invoke(json)
        }
    }

    @JvmStatic
    fun getNonConfirmedProducts(kinds: String, callback: SayKitStringCallback?) {
        SayKit.Purchases.getNonConfirmedProducts(kinds) { products ->
            callback?.invoke(products)
        }
    }

    @JvmStatic
    fun showSayCatalogue(placement: String, params: String) {
        // Every show shares sayCatalogueShownCallback, so the placement comes back through
        // onSayCatalogueShown.
        SayKit.NonPublic.SayCatalogue.show(placement, params, sayCatalogueShownCallback)
    }

    @JvmStatic
    fun trackSayCatalogueOffer(source: String) {
        SayKit.NonPublic.SayCatalogue.trackOffer(source)
    }

    @JvmStatic
    fun openSupportPage(extra: String): String {
        // The returned string is the immediate answer; the later outcome arrives through the
        // supportPageOpenedCallback set in init.
        return SayKit.openSupportPage(extra)
    }

    @JvmStatic
    fun trackInAppOffer(place: String, extra: String) {
        SayKit.Purchases.trackInAppOffer(place, extra)
    }

    @JvmStatic
    fun getPrivacyPolicyLink(): String {
        return SayKit.getPrivacyPolicyLink()
    }

    @JvmStatic
    fun getBackgroundConsoleSize(): Int {
        return SayKit.getBackgroundConsoleSize()
    }

    @JvmStatic
    fun requestRemoteConfigUpdate(): Boolean {
        return SayKit.requestRemoteConfigUpdate()
    }

    @JvmStatic
    fun getRateAppStatus(): Boolean {
        return SayKit.getRateAppStatus()
    }

    @JvmStatic
    fun showRateAppPopup(): Boolean {
        return SayKit.showRateAppPopup()
    }

    @JvmStatic
    fun showCustomRateAppPopup(rate: Int): Boolean {
        return SayKit.showCustomRateAppPopup(rate)
    }

    @JvmStatic
    fun isPremium(): Boolean {
        // Reads the current value of what getPremiums returns at call time, without observing
        // later changes.
        return SayKit.getPremiums().value
    }

    @JvmStatic
    fun enablePremium() {
        scope.launch { EnablePremiumTask().invoke(this) }
    }

    @JvmStatic
    fun disablePremium() {
        scope.launch { DisablePremiumTask().invoke(this) }
    }

    @JvmStatic
    fun enablePremium(offerwall: Boolean) {
        // Overloads are chosen by parameter list, and this one runs a different task from the
        // no-argument enablePremium; the same holds for disablePremium and showOfferwall.
        scope.launch { EnablePremiumOfferwallTask(offerwall).invoke(this) }
    }

    @JvmStatic
    fun disablePremium(offerwall: Boolean) {
        scope.launch { DisablePremiumOfferwallTask(offerwall).invoke(this) }
    }

    @JvmStatic
    fun showOfferwall(placement: String) {
        scope.launch { ShowOfferwallTask(placement).invoke(this) }
    }

    @JvmStatic
    fun showOfferwall(placement: String, noAds: Boolean) {
        scope.launch { ShowOfferwallNoAdsTask(placement, noAds).invoke(this) }
    }

    @JvmStatic
    fun setExternalData(key: String, value: String) {
        SayKit.setExternalData(key, value)
    }

    @JvmStatic
    fun getAttributionData(): String {
        // Writes status as its text form, next to campaign and creative, in one JSON object.
        return SayKit.getAttributionData().let { data ->
            JsonObject().apply {
                addProperty("status", data.status.text)
                addProperty("campaign", data.campaign)
                addProperty("creative", data.creative)
            }.toString()
        }
    }

    @JvmStatic
    fun setWebShopParams(externalId: String, context: String) {
        SayKit.Purchases.setWebShopParams(externalId, context)
    }

    @JvmStatic
    fun showWebShop(externalId: String, context: String, withAlert: Boolean) {
        SayKit.Purchases.showWebShop(externalId, context, withAlert)
    }

    @JvmStatic
    fun finishOfflinePurchase(success: Boolean) {
        SayKit.finishOfflinePurchase(success)
    }

    @JvmStatic
    fun disableLogs() {
        SayKit.Debug.setLogsEnabled(false)
    }

    @JvmStatic
    fun requestConfigMigration(sourceVersion: String) {
        SayKit.requestConfigMigration(sourceVersion)
    }

    @JvmStatic
    fun openGooglePlaySubscriptionCenter(productId: String) {
        SayKit.Purchases.openGooglePlaySubscriptionCenter(productId)
    }

    @JvmStatic
    fun getRuntimeInfoDeviceModel(): String {
        return SayKit.RuntimeInfo.getDeviceModel()
    }

    @JvmStatic
    fun getRuntimeInfoDeviceOs(): String {
        return SayKit.RuntimeInfo.getDeviceOs()
    }

    @JvmStatic
    fun getRuntimeInfoAdvertisingId(): String {
        // A null advertising id comes back as an empty string, so the engine never sees null; the
        // device id getter below does the same.
        return SayKit.RuntimeInfo.getAdvertisingId().orEmpty()
    }

    @JvmStatic
    fun getRuntimeInfoDeviceId(): String {
        return SayKit.RuntimeInfo.getDeviceId().orEmpty()
    }

    @JvmStatic
    fun getRuntimeInfoLanguage(): String {
        return SayKit.RuntimeInfo.getLanguage()
    }

    @JvmStatic
    fun getRuntimeInfoAppVersion(): String {
        return SayKit.RuntimeInfo.getAppVersion()
    }

    @JvmStatic
    fun fpsLog(value: String) {
        SayKit.Debug.fpsLog(value)
    }

    @JvmStatic
    fun checkInAppProduct(json: String) {
        // Unlike the other purchase calls, the result goes to the shared callback's
        // onInAppProductChecked, not to a per-call callback, so nothing reaches the engine while
        // callback is null.
        SayKit.Purchases.checkInAppProduct(json) { product ->
            notifyInAppProductChecked(product)
        }
    }

    @JvmStatic
    fun overrideTrackLevel(level: Int) {
        SayKit.Debug.overrideTrackLevel(level)
    }
}
