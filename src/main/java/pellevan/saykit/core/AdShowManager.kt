/*
 * Decides whether interstitial and rewarded ads may be shown, starts them, and logs every step
 * from load request to close. Availability and show calls run a fixed chain of checks: show
 * policy, waterfall selector, launch cooldown, per-ad cooldowns, offerwall, minimum gap and
 * cooldown limiter. A passing show either plays network selections through a playlist or plays the
 * offline fallback ad through its event flow. The show methods write per-show fields such as
 * placement, callback, session, start time and selections. The displayed, revenue and closed
 * handlers read those fields, and on the final close they reset them and request a fresh load.
 * Loads run in the component's coroutine scope with a retry backoff. Every dependency getter
 * forwards to the component.
 */
package pellevan.saykit.core

import android.os.Bundle

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch

import pellevan.saykit.SayKitLogDisplayedData
import pellevan.saykit.SayKitLogMetricData
import pellevan.saykit.SayKitLogShownData
import pellevan.saykit.SayKitReportClosedCallback
import pellevan.saykit.SayKitSnapshotClosedCallback
import pellevan.saykit.platform.CrashReporter
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.util.isEmpty

/**
 * Holds mutable per-show state with no locking, so a show call and the handlers it triggers are
 * expected to run one show at a time per ad type.
 */
class AdShowManager(component: AppComponent3) : AdShowManagerApi, AdShowDependencies {
    /**
     * Taps during the current rewarded show. Reset to 0 when a show starts and in
     * resetRewardedState, and logged as a count at close when above 0.
     */
    var rewardedClicks = 0
    /**
     * Backoff step for rewarded loads, kept between 0 and 10. It is reset by cached or immediate
     * loads and grows by one on every other load.
     */
    var rewardedRetry = 0
    /**
     * Close callback for the rewarded flow, set by showRewarded or showInterstitialForReward. It
     * is invoked once when the final ad closes and then set to null.
     */
    var reportCallback: SayKitReportClosedCallback? = null
    /**
     * Normalized placement of the current rewarded show. It is attached to the display, revenue
     * and close logs and cleared by resetRewardedState.
     */
    var rewardedPlacementName: String? = null
    /**
     * Outcome of the waterfall selector for the last showRewarded call, or null when the waterfall
     * was skipped. It goes into rewarded impression JSON.
     */
    var rewardedState: RewardedState? = null
    /**
     * Monotonic time of the last final close of either ad type, passed to every waterfall
     * selection.
     */
    var lastClosedAt: Duration? = null
    /**
     * Kind of show in progress. Each successful show sets it and reset clears it, so a non-null
     * value when a new show starts is logged by logPendingSession.
     */
    var session: AdShowSession? = null
    /**
     * Taps during the current interstitial. Logged at close when above 0 and reset on each show
     * and each close.
     */
    var interstitialClicks = 0
    /**
     * Backoff step for interstitial loads, between 0 and 10. See loadInterstitials.
     */
    var interstitialRetry = 0
    /**
     * Time source value captured when an interstitial starts. onInterstitialDisplayed logs the
     * current value minus this one.
     */
    var sessionsAtShow = 0
    /**
     * Written only in onInterstitialDisplayed. Show-start logs and close JSON read whatever list
     * it last held, or null if no interstitial has displayed yet.
     */
    var timeouts: List<Int>? = null
    /**
     * Close callback for a plain interstitial. It is invoked once after the last item of the
     * sequence closes and then set to null.
     */
    var snapshotCallback: SayKitSnapshotClosedCallback? = null
    /**
     * Normalized placement of the current interstitial, used in logs. It is cleared only when the
     * last item of a sequence closes.
     */
    var interstitialPlacementName: String? = null
    /**
     * True while an interstitial plays in place of a rewarded ad. It switches which start time,
     * cap type and close callback the close handler uses.
     */
    var isRewardedInterstitial = false
    /**
     * Latch for the reward of a rewarded-replacing interstitial. Cleared when such a show starts,
     * set once the minimum watch time is reached at a close.
     */
    var rewardEarned = false
    /**
     * Reward state from the waterfall for a rewarded-replacing interstitial, or null for a plain
     * one. It is logged with impressions and passed to ShowEvent.
     */
    var interstitialRewardState: RewardedState? = null
    /**
     * Whether the rewarded show earned its reward. In this class only the offline ad's RewardEvent
     * sets it, and onRewardedClosed passes it to the close callback.
     */
    var rewardGranted = false
    /**
     * Set when a rewarded show closes and cleared when the next one starts.
     */
    var rewardedClosed = false
    /**
     * Reward action stored by showRewarded. It is dropped at close when the reward was granted.
     */
    var onReward: (() -> Unit)? = null
    /**
     * Whether the current rewarded show bypassed the waterfall. It is copied into impression JSON
     * and the ShowEvent, and cleared by resetRewardedState.
     */
    var skipWaterfall = false
    /**
     * The component as a dependency set. Every getter override and every collaborator lookup below
     * goes through it.
     */
    val deps: AdShowDependencies = component
    /**
     * Interstitial selections keyed by ad unit id, filled as the playlist starts each one. The
     * display, revenue and close handlers look them up, and a repeated id overwrites the earlier
     * entry.
     */
    val interstitialSelections = LinkedHashMap<String, AdSelection>()
    /**
     * Rewarded selections keyed by ad unit id, filled by the rewarded playlist callback and
     * cleared in resetRewardedState.
     */
    val rewardedSelections = LinkedHashMap<String, AdSelection>()
    val cachedSelections = LinkedHashMap<String, AdSelection>()
    /**
     * Monotonic time the last plain interstitial started. It drives the minimum gap check and the
     * shown-for time at close.
     */
    var interstitialShownAt = Duration.ZERO
    var showElapsed = Duration.ZERO
    /**
     * Increments once per interstitial load, so the request log and the loader carry the same id.
     * It is atomic because loads run in launched coroutines.
     */
    val interstitialRequestCounter = AtomicInteger(0)
    /**
     * SharedFlows created with no replay, so an emit made while nothing is collecting is lost
     * rather than kept for later collectors.
     */
    val interstitialDisplayed = MutableSharedFlow<SayKitLogDisplayedData>()
    val interstitialMetrics = MutableSharedFlow<SayKitLogMetricData>()
    val interstitialShown = MutableSharedFlow<SayKitLogShownData>()
    /**
     * Last time availability was logged for each placement key, null included, used to throttle
     * logRewardedAvailability.
     */
    val availabilityLogTimes = LinkedHashMap<String?, Duration>()
    /**
     * Start time of the last rewarded show or rewarded-replacing interstitial. Both paths check
     * the minimum gap against it.
     */
    var rewardedShownAt = Duration.ZERO
    /**
     * Per-request id for rewarded loads, atomic for the same reason as the interstitial counter.
     */
    val rewardedRequestCounter = AtomicInteger(0)
    val rewardedDisplayed = MutableSharedFlow<SayKitLogDisplayedData>()
    val rewardedMetrics = MutableSharedFlow<SayKitLogMetricData>()
    val rewardedShown = MutableSharedFlow<SayKitLogShownData>()

    /** Handles the snapshots' load events and taps ([AdLoadController.adEvents], the playlist). */
    internal val eventHandler by lazy { AdEventHandler(this) }
    /**
     * Created on first use and bound to this manager.
     */
    val provider by lazy { AdEventProvider(this) }

    /** The loaded ad of each snapshot unit. */
    val adUnitStates get() = provider.adCache.entries

    /** The tags of the load request and of the show that the closed show's log carries; nothing sets them. */
    var requestTag: String? = null
    var showTag: String? = null

    /** A snapshot ready to show, or loaded into the cache: no file tells what the manager does then. */
    fun onInterstitialReady(info: AdInfo2, countdown: Duration) {}

    fun onInterstitialLoaded(info: AdInfo2, countdown: Duration) {}

    /**
     * Placement normalization and bid listing, shared by the instance methods and callable from
     * Java as statics.
     */
    companion object {
        @JvmStatic
        fun interstitialPlacement(placement: String?): String {
            if (placement == null) {
                return ObfuscatedStrings.decode(byteArrayOf(), 82)
            }
            val trimmed = placement.trim()
            return if (trimmed.isEmpty()) ObfuscatedStrings.decode(byteArrayOf(), 153) else trimmed
        }

        @JvmStatic
        fun bidItems(
            loader: SessionHolder,
            adType: AdType,
            flag: Boolean,
            excludedAdUnitId: String?,
            withPrices: Boolean,
        ): List<BidItem> {
            // Only selections already on display may reveal their price.
            val pricedIds: Set<String> = if (withPrices) {
                // A null displayed list counts as empty, so no price survives.
                val displayed = (loader as AdLoadController).displayedSelections(false) ?: emptyList()
                displayed.map { it.ad.details.adUnitId }.toSet()
            } else {
                emptySet()
            }
            val controller = loader as AdLoadController
            val loaded = controller.loadedAds(flag)
            val selections = loaded.map { controller.toSelection(it, !flag, null) }
            val others = selections.filter { it.ad.details.adUnitId != excludedAdUnitId }
            return others.map { selection ->
                val ad = selection.ad
                val settings = selection.settings
                // A price is kept only if it could be computed and its unit is in pricedIds.
                // Otherwise the item goes out with a null price.
                var price: Double? = selection.calculatePrice()
                if (price == null || !pricedIds.contains(ad.details.adUnitId)) {
                    price = null
                }
                BidItems.create(ad, adType, settings, price)
            }
        }

        @JvmStatic
        fun rewardedPlacement(placement: String?): String {
            if (placement == null) {
                return ObfuscatedStrings.decode(byteArrayOf(), 217)
            }
            val trimmed = placement.trim()
            return if (trimmed.isEmpty()) ObfuscatedStrings.decode(byteArrayOf(), 225) else trimmed
        }
    }

    /**
     * This and every other override getter forward to the component unchanged, so the manager
     * itself satisfies AdShowDependencies.
     */
    override fun getSdkOptions(): LocalConfig = deps.sdkOptions

    override fun getUserState(): UserStateFlow = deps.userState

    override fun timeSource(): TimeSourceImpl = deps.timeSource()

    override fun getFirebaseAnalytics(): FirebaseAnalyticsService = deps.firebaseAnalytics

    override fun getOfflinePurchaseController(): OfflinePurchaseController = deps.offlinePurchaseController

    override fun getSessionTimer(): SessionTimer = deps.sessionTimer

    override fun getCohortController(): CohortController = deps.cohortController

    override fun getCpmTracker(): CpmTracker = deps.cpmTracker

    override fun interstitialLoader(): SessionHolder = deps.interstitialLoader()

    override fun cooldownLimiter(): CooldownLimiter = deps.cooldownLimiter()

    override fun rewardedLoader(): SessionHolder = deps.rewardedLoader()

    override fun getOfferwallManager(): OfferwallManager = deps.offerwallManager

    override fun configSource(): ConfigSource2 = deps.configSource()

    override fun impressionCounter(): ImpressionCounter = deps.impressionCounter()

    override fun getShowPolicy(): ShowPolicy = deps.showPolicy

    override fun impressionEvents(): ImpressionEvents = deps.impressionEvents()

    override fun serviceContext(): ServiceContext2Impl = deps.serviceContext()

    // Bids of the other loaded ads, reported next to the one being shown.
    fun competingBids(
        adUnitId: String?,
        withInterstitial: Boolean,
        withRewarded: Boolean,
        withPrices: Boolean,
    ): JsonElement? {
        val items = buildList {
            if (withInterstitial) {
                addAll(bidItems(deps.interstitialLoader(), AdType.Interstitial, withRewarded, adUnitId, withPrices))
            }
            if (withRewarded) {
                addAll(bidItems(deps.rewardedLoader(), AdType.Rewarded, false, adUnitId, withPrices))
            }
        }
        if (items.isEmpty()) {
            return null
        }
        // The type token keeps the list's element type for Gson, which cannot recover it from a
        // generic list at runtime.
        val type = ListTypeToken().type
        return ServiceLocator.gson.value.toJsonTree(items, type)
    }

    /**
     * Emits the metric for collectors and then tracks the paid event. Revenues are sent in units
     * of 1/100000, rounded, so 0.0123 becomes 1230. The selection may be missing from the map, in
     * which case impressionJson receives null.
     */
    suspend fun onInterstitialRevenuePaid(ad: AdInfo2, adjustedRevenue: Double) {
        interstitialMetrics.emit(
            SayKitLogMetricData(
                ad.details.adUnitId,
                ad.details.revenue,
                ad.details.networkPlacement,
            )
        )
        val selection = interstitialSelections[ad.details.adUnitId]
        val stats = (deps.impressionCounter() as ImpressionCounterImpl).interstitialStats()
        val counter = deps.impressionCounter() as ImpressionCounterImpl
        // Per-network impression count stored in preferences under the type-and-network key. It
        // reads 0 when never stored.
        val key = NetworkCounterKey(AdType.Interstitial, AdNetwork.fromName(ad.details.networkName)).key()
        val networkCount = counter.deps.preferences().getInt(key, 0)
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 32),
            (ad.details.revenue * 100000.0).roundToLong(),
            (adjustedRevenue * 100000.0).roundToLong(),
            0L,
            AdJson.impressionJson(
                ad, selection, false, null, false, false, null, null,
                stats.sessionCount, stats.dailyCount, networkCount, null, null, false,
            ).toString(),
            interstitialPlacementName,
            null,
        )
    }

    /**
     * Runs when an interstitial, network or fallback, becomes visible. It updates the impression
     * gate and counters, records the show time in caps, tracks the display event with full
     * impression JSON, adds revenue, notifies limit and settings listeners, logs Firebase revenue
     * and finally emits to interstitialDisplayed.
     */
    suspend fun onInterstitialDisplayed(ad: AdInfo2, shownAt: Duration) {
        (deps.adEligibility() as AdEligibilityImpl).impressionGate.onImpression()
        val adType = AdType.Interstitial
        (deps.impressionCounter() as ImpressionCounterImpl).increment(adType, ad.details.networkName, isRewardedInterstitial)
        (deps.impressionEvents() as ImpressionEventsImpl).onStarted(adType, ad)
        val now = deps.currentDuration.value
        val limits = (deps.showPolicy as PlacementShowPolicy).timeouts
        val waterfall = limits.waterfall
        // Null only when all four timeouts are absent. Otherwise the non-null ones are kept in
        // waterfall, bidding, network, total order, so waterfall 3 and total 10 alone give [3,
        // 10].
        val timeoutList = if (waterfall == null && limits.total == null && limits.bidding == null && limits.network == null) {
            null
        } else {
            listOfNotNull(waterfall, limits.bidding, limits.network, limits.total)
        }
        // Sessions passed since the show started, sent as the third count of the display event.
        val sessionsSinceShow = (deps.timeSource() as TimeSourceImpl).value() - sessionsAtShow
        // Other loaded interstitials, logged as competitors of the one shown.
        val competitors = (deps.interstitialLoader() as AdLoadController).allAds()
            .filter { it.details.adUnitId != ad.details.adUnitId }
        timeouts = timeoutList
        val alsoType = if (isRewardedInterstitial) AdType.Rewarded else null
        (deps.caps as ShowLimitStore).recordShow(adType, alsoType ?: adType)
        val stats = (deps.impressionCounter() as ImpressionCounterImpl).interstitialStats()
        val counter = deps.impressionCounter() as ImpressionCounterImpl
        val key = NetworkCounterKey(adType, AdNetwork.fromName(ad.details.networkName)).key()
        val networkCount = counter.deps.preferences().getInt(key, 0)
        // Marked paused only when the user state is paused and the ignore-pause flag let the show
        // through.
        var paused = false
        if ((deps.userState as UserStateFlowImpl).paused.value) {
            if (FlagChecker.isEnabled(RemoteConfigStore.config.sdk.ignorePause())) {
                paused = true
            }
        }
        val selection = interstitialSelections[ad.details.adUnitId]
        val state = interstitialRewardState
        val json = AdJson.impressionJson(
            ad, selection, isRewardedInterstitial, state, paused, false, timeoutList, competitors,
            stats.sessionCount, stats.dailyCount, networkCount,
            (deps.impressionCounter() as ImpressionCounterImpl).lifetimeCount,
            (deps.impressionCounter() as ImpressionCounterImpl).sessionShows,
            false,
        ).toString()
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 237),
            0L, 0L, sessionsSinceShow.toLong(), json, interstitialPlacementName, null,
        )
        (deps.serviceContext() as ServiceContext2Impl).addRevenue(ad.details.revenue)
        (deps.showLimitFlow() as ShowLimitFlowImpl).onImpression(false, now, ad.details.revenue)
        // Carries the reward state code only for rewarded replacements and null for plain
        // interstitials.
        val event = ShowEvent(adType, ad, interstitialRewardState?.code, stats.dailyCount, networkCount, false)
        (deps.settingsSource() as SettingsSourceImpl).onShowStarted(event)
        logAdRevenue(
            ad.details.adFormat(),
            ad.details.adUnitId,
            ad.details.networkName,
            ad.details.networkLabel(),
            ad.details.revenue,
        )
        interstitialDisplayed.emit(
            SayKitLogDisplayedData(
                ad.details.adUnitId,
                ad.details.revenue,
                ad.details.networkName,
                ad.details.creativeId,
            )
        )
    }

    /**
     * Waits out a user pause unless pausing is ignored, applies the retry backoff, takes a new
     * request id, logs the request, applies the current interstitial config and then loads from
     * the given cache or from the networks.
     */
    suspend fun loadInterstitials(immediate: Boolean, fromPrimary: Boolean, cached: List<AdSelection>?) {
        val message = ObfuscatedStrings.decode(byteArrayOf(), 54) + immediate +
            ObfuscatedStrings.decode(byteArrayOf(), 135) + interstitialRetry +
            ObfuscatedStrings.decode(byteArrayOf(), 250) + cached
        (deps.logger as LogSink).debug(message)
        val paused = (deps.userState as UserStateFlowImpl).paused.value
        val ignorePause = FlagChecker.isEnabled(RemoteConfigStore.config.sdk.ignorePause())
        // Suspends until the paused flow first emits false. With ignore-pause enabled the load
        // proceeds while paused.
        if (paused && !ignorePause) {
            (deps.userState as UserStateFlowImpl).paused.first { !it }
        }
        // Cached and immediate loads reset the backoff and start at once. Any other load waits:
        // after three such calls the waits are 1, 2 and 3 seconds, and from the tenth on they stay
        // at 10.
        if (cached != null) {
            interstitialRetry = 0
        } else if (immediate) {
            interstitialRetry = 0
        } else {
            // Back off one more second per failed attempt, up to ten seconds.
            interstitialRetry = minOf(interstitialRetry + 1, 10)
            delay(interstitialRetry.toDuration(DurationUnit.SECONDS))
        }
        // The id is taken after the delay so ids follow the order in which loads actually start.
        val requestId = interstitialRequestCounter.incrementAndGet()
        logLoadRequest(
            ObfuscatedStrings.decode(byteArrayOf(), 219),
            requestId,
            (deps.interstitialLoader() as AdLoadController).allAds(),
            fromPrimary,
            cached != null,
        )
        val loader = deps.interstitialLoader()
        // The config is applied before either load path, so both use the current interstitial
        // settings.
        val config = (deps.adConfigSource() as AdConfigSourceImpl).current().interstitial
        (loader as AdLoadController).applyConfig(config)
        if (cached != null) {
            (deps.interstitialLoader() as AdLoadController).loadFromCache(cached, requestId)
        } else {
            val controller = deps.interstitialLoader() as AdLoadController
            // Clears the controller's pause before a network load. Cache loads leave it as it is.
            controller.paused = false
            controller.load(null, requestId)
        }
    }

    override fun getLogger(): Logger = deps.logger

    /**
     * Rewarded availability for reporting. A policy block gives NotLoaded and skipping the
     * waterfall goes straight to the fallback check. Otherwise the selector decides: a replacement
     * interstitial counts as Ready, a block carries its reason, and an allowed state goes to
     * fallbackAvailability.
     */
    fun reportState(placement: String?, skipWaterfall: Boolean): AdAvailability {
        val policy = deps.showPolicy as PlacementShowPolicy
        val name = rewardedPlacement(placement)
        // Zero elapsed time and the Availability type make this a check only; it is not counted as
        // a show.
        if (policy.decideForPlacement(name, true, Duration.ZERO, PlacementType.Availability, false) is BlockedResult) {
            return ReportNotLoaded
        }
        if (skipWaterfall) {
            return fallbackAvailability(null)
        }
        return when (val decision = (deps.waterfallSelector() as WaterfallSelectorImpl).select(true, lastClosedAt)) {
            is InterstitialReplacement -> ReportReady
            is RewardedBlocked -> ReportBlocked(decision.reason)
            is RewardedAllowed -> fallbackAvailability(decision.state)
        }
    }

    /**
     * HigherCpm counts as Ready. Otherwise Ready needs a loaded ad whose cooldown has passed, or
     * no recorded show at all. Failing that, a disallowed fallback gives Pending when ads are
     * loaded but cooling and NotLoaded when none are. An allowed fallback gives Ready. Example:
     * last show 20 s ago with cooldowns 30 and 15 gives Ready through the second ad.
     */
    fun fallbackAvailability(state: RewardedState?): AdAvailability {
        if (state == RewardedState.HigherCpm) {
            return ReportReady
        }
        val controller = deps.rewardedLoader() as AdLoadController
        if (controller.hasLoaded()) {
            val selections = controller.loadedAds(false).map { controller.toSelection(it, true, null) }
            val lastShown = (controller.deps.caps() as ShowLimitStore).getShowTime(controller.adType)
            val secondsSinceShow: Long? = if (lastShown != null) {
                controller.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            if (selections.isNotEmpty()) {
                for (selection in selections) {
                    val settings = selection.settings
                    if (secondsSinceShow == null) {
                        return ReportReady
                    }
                    // A missing cooldown counts as 0 and a negative one is raised to 0, so such an
                    // ad is ready as soon as any show time exists.
                    val cooldown = settings?.cooldownSeconds()?.coerceAtLeast(0) ?: 0
                    if (secondsSinceShow >= cooldown) {
                        return ReportReady
                    }
                }
            }
        }
        if (!(deps.adEligibility() as AdEligibilityImpl).canShowFallback(AdType.Rewarded)) {
            if ((deps.rewardedLoader() as AdLoadController).hasLoaded()) {
                return ReportPending
            }
            return ReportNotLoaded
        }
        return ReportReady
    }

    /**
     * Tracks a load request. The first count is 1 if any loaded ad came from outside
     * PrimaryOrigin, then come the primary and cache flags as 0 or 1, the ads array JSON (possibly
     * null) and the request id as JSON.
     */
    fun logLoadRequest(event: String, requestId: Int, ads: List<AdInfo2>, fromPrimary: Boolean, fromCache: Boolean) {
        val logger = deps.eventLogger
        val hasOtherOrigin = if (ads.any { it.origin != PrimaryOrigin }) 1L else 0L
        val primaryFlag = if (fromPrimary) 1L else 0L
        val cacheFlag = if (fromCache) 1L else 0L
        val adsJson = AdJson.adsArray(ads)?.toString()
        val extra = JsonObject()
        extra.addProperty(ObfuscatedStrings.decode(byteArrayOf(), 170), requestId)
        logger.track(event, hasOtherOrigin, primaryFlag, cacheFlag, adsJson, extra.toString(), null)
    }

    /**
     * Tracks the rewarded availability code, whether rewarded ads are loaded, and whether the
     * selector would replace them with an interstitial. When throttled, a call for the same
     * placement within AdJson.skipLogInterval of the last logged one is dropped.
     */
    fun logRewardedAvailability(placement: String?, reason: String?, throttled: Boolean) {
        val now = deps.currentDuration.value
        val last = availabilityLogTimes[placement]
        // Example with a 60 s interval: a log at 100 s makes a throttled call at 130 s return,
        // while one at 170 s logs again.
        if (throttled && last != null && now - last < AdJson.skipLogInterval) {
            return
        }
        // The time is stored before the work below, and unthrottled calls update it too, which
        // restarts the throttle window.
        availabilityLogTimes[placement] = now
        val availability = reportState(placement, false).code()
        // Runs the selector separately from the call inside reportState.
        val replacing = (deps.waterfallSelector() as WaterfallSelectorImpl).select(true, lastClosedAt) is InterstitialReplacement
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 98),
            availability,
            if ((deps.rewardedLoader() as AdLoadController).hasLoaded()) 1L else 0L,
            if (replacing) 1L else 0L,
            placement,
            reason,
            null,
        )
    }

    /**
     * A throwing callback is reported to the crash reporter and tracked, so the close handler
     * still goes on to clear its state and reload.
     */
    fun notifySnapshotClosed(callback: SayKitSnapshotClosedCallback?) {
        if (callback != null) {
            try {
                callback.invoke()
            } catch (e: Throwable) {
                (deps.errorLoggerProvider as CrashReporter).report(e)
                val detail = ObfuscatedStrings.decode(byteArrayOf(), 134)
                deps.eventLogger.track(
                    ObfuscatedStrings.decode(byteArrayOf(), 154),
                    0L, 0L, 0L, detail, e.message, null,
                )
            }
        }
    }

    /**
     * Sends the paid revenue to Firebase Analytics unless the disable flag is on or revenue is
     * zero or negative. The network label, format, network name and ad unit id are added only when
     * the detailed flag is on.
     */
    fun logAdRevenue(
        format: SayKitCreativeType,
        adUnitId: String,
        networkName: String,
        networkLabel: String?,
        revenue: Double,
    ) {
        val ads = RemoteConfigStore.config.ads
        if (FlagChecker.isEnabled(ads.disableRevenueEvent()) || revenue <= 0.0) {
            return
        }
        val bundle = Bundle()
        bundle.putDouble(ObfuscatedStrings.decode(byteArrayOf(), 71), revenue)
        bundle.putString(ObfuscatedStrings.decode(byteArrayOf(), 51), ObfuscatedStrings.decode(byteArrayOf(), 72))
        // Exhaustive over both creative types. The name is only put in the bundle under the
        // detailed flag.
        val formatName = when (format) {
            SayKitCreativeType.Interstitial -> ObfuscatedStrings.decode(byteArrayOf(), 57)
            SayKitCreativeType.Rewarded -> ObfuscatedStrings.decode(byteArrayOf(), 245)
        }
        if (FlagChecker.isEnabled(ads.detailedRevenueEvent())) {
            bundle.putString(ObfuscatedStrings.decode(byteArrayOf(), 124), networkLabel)
            bundle.putString(ObfuscatedStrings.decode(byteArrayOf(), 240), formatName)
            bundle.putString(ObfuscatedStrings.decode(byteArrayOf(), 146), networkName)
            bundle.putString(ObfuscatedStrings.decode(byteArrayOf(), 125), adUnitId)
        }
        val event = ObfuscatedStrings.decode(byteArrayOf(), 138)
        (deps.firebaseAnalytics as FirebaseTracker).analytics.logEvent(event, bundle)
    }

    /**
     * Tracks a show decision. Placement and code are added only when non-null and the ads array
     * only when it has entries. The blocked flag is true with no reason, false for Replay and
     * omitted for any other reason. Revenues use 1/100000 units: a single ad fills the first
     * count, several ads fill the second with their sum, so 0.01 and 0.02 give 0 and 3000.
     */
    fun logShowDecision(
        status: ShowStatus,
        placement: String?,
        reason: BlockReason?,
        code: Int?,
        selections: List<AdSelection>?,
        detail: String?,
    ) {
        val notBlocked: Boolean? = when (reason) {
            null -> true
            BlockReason.Replay -> false
            else -> null
        }
        val ads = selections?.map { it.ad }
        val extra = JsonObject()
        val placementKey = ObfuscatedStrings.decode(byteArrayOf(), 163)
        if (placement != null) {
            extra.addProperty(placementKey, placement)
        }
        val codeKey = ObfuscatedStrings.decode(byteArrayOf(), 173)
        if (code != null) {
            extra.addProperty(codeKey, code)
        }
        val blockedKey = ObfuscatedStrings.decode(byteArrayOf(), 208)
        if (notBlocked != null) {
            extra.addProperty(blockedKey, notBlocked)
        }
        val adsKey = ObfuscatedStrings.decode(byteArrayOf(), 196)
        val array = AdJson.adsArray(ads)
        if (array != null && array.size() != 0) {
            extra.add(adsKey, array)
        }
        var total = 0L
        val single = if (ads != null && ads.size == 1) {
            (ads.first().details.revenue * 100000.0).roundToLong()
        } else {
            0L
        }
        if (ads != null && ads.size > 1) {
            for (ad in ads) {
                total += (ad.details.revenue * 100000.0).roundToLong()
            }
        }
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 246),
            status.value, single, total, extra.toString(), detail, null,
        )
    }

    /**
     * Tracks that a show was refused because the offerwall is open.
     */
    fun logShowBlocked(adType: AdType) {
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 20), 0, 0, 0,
            ObfuscatedStrings.decode(byteArrayOf(), 93),
            adType.displayName,
        )
    }

    /**
     * Reports loaded ads that were not ready. It sends the seconds since the last show of that
     * type (0 if never shown) and the unpriced bids of all loaded ads as JSON, or null when there
     * are none.
     */
    fun logNotReady(adType: AdType, placement: String) {
        val loader = if (adType == AdType.Interstitial) deps.interstitialLoader() else deps.rewardedLoader()
        val lastShown = (deps.caps as ShowLimitStore).getShowTime(adType)
        val secondsSinceShow = if (lastShown != null) {
            deps.timeDiffer.getDiff(lastShown).inWholeSeconds
        } else {
            0L
        }
        var bidsJson: String? = null
        val allItems = bidItems(loader, adType, false, null, false)
        val sink = deps.eventSink()
        val message = ObfuscatedStrings.decode(byteArrayOf(), 162) + adType.displayName + ObfuscatedStrings.decode(byteArrayOf(), 96)
        val items = if (allItems.isEmpty()) null else allItems
        if (items != null) {
            val type = ListTypeToken().type
            bidsJson = ServiceLocator.gson.value.toJsonTree(items, type).toString()
        }
        (sink as EventSinkImpl).report(placement, message, secondsSinceShow, placement, bidsJson)
    }

    /**
     * A non-null state marks a rewarded replacement. Only then does the bid list include rewarded
     * ads and their prices.
     */
    fun logInterstitialShowStart(
        selection: AdSelection,
        placement: String?,
        timeoutList: List<Int>?,
        state: RewardedState?,
    ) {
        val replacing = state != null
        val json = AdJson.selectionJson(selection, replacing, state, timeoutList)
        val bids = competingBids(selection.ad.details.adUnitId, true, replacing, replacing)
        if (bids != null) {
            json.add(ObfuscatedStrings.decode(byteArrayOf(), 92), bids)
        }
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 198),
            0L, 0L, 0L, placement, json.toString(), null,
        )
    }

    /**
     * Clicks and the session baseline reset after every close. Placement, session and selections
     * are cleared only when clear is true, which the close handler passes for the last item of a
     * sequence.
     */
    fun resetInterstitialState(clear: Boolean) {
        interstitialClicks = 0
        sessionsAtShow = (deps.timeSource() as TimeSourceImpl).value()
        if (clear) {
            interstitialPlacementName = null
            session = null
            interstitialSelections.clear()
        }
    }

    /**
     * Same guard as notifySnapshotClosed, with the reward result added to the tracked detail.
     */
    fun notifyReportClosed(rewarded: Boolean, callback: SayKitReportClosedCallback?) {
        if (callback != null) {
            try {
                callback.invoke(rewarded)
            } catch (e: Throwable) {
                (deps.errorLoggerProvider as CrashReporter).report(e)
                val detail = ObfuscatedStrings.decode(byteArrayOf(), 64) + rewarded
                deps.eventLogger.track(
                    ObfuscatedStrings.decode(byteArrayOf(), 83),
                    0L, 0L, 0L, detail, e.message, null,
                )
            }
        }
    }

    /**
     * Returns at once. The launched load may suspend waiting for an unpause and for the backoff
     * delay, and nothing loads when interstitials are disabled in the SDK config.
     */
    fun requestInterstitials(immediate: Boolean, fromPrimary: Boolean, cached: List<AdSelection>?) {
        if (deps.sdkOptions.config?.disableInterstitial == true) {
            return
        }
        deps.scope.launch {
            loadInterstitials(immediate, fromPrimary, cached)
        }
    }

    /**
     * Checks run in order: disabled config, pause or busy config, placement policy, launch
     * cooldown, fallback, per-ad cooldown readiness and finally the cooldown limiter. A SkipResult
     * returns true before any cooldown check.
     */
    fun isInterstitialAvailable(placement: String?, elapsed: Duration): Boolean {
        if (deps.sdkOptions.config?.disableInterstitial == true) {
            return false
        }
        if ((deps.userState as UserStateFlowImpl).paused.value || (deps.configSource() as ConfigSource2Impl).busy.value) {
            return false
        }
        val adType = AdType.Interstitial
        // The fallback ad counts only when it is eligible and no network interstitial is loaded.
        val fallback = (deps.adEligibility() as AdEligibilityImpl).canShowFallback(adType) &&
            !(deps.interstitialLoader() as AdLoadController).hasLoaded()
        val name = interstitialPlacement(placement)
        val result = (deps.showPolicy as PlacementShowPolicy).decideWithOfflineCheck(name, elapsed, PlacementType.Availability, fallback)
        when (result) {
            is SkipResult -> return true
            is BlockedResult -> return false
            is AllowedResult -> Unit
        }
        // Passing true logs the launch cooldown event each time it blocks.
        if (!passesLaunchCooldown(true)) {
            return false
        }
        if (fallback) {
            return true
        }
        val controller = deps.interstitialLoader() as AdLoadController
        // An ad is ready once its own cooldown since the last show has passed.
        var ready = false
        // Same readiness rule as fallbackAvailability: with no recorded show the first selection
        // is ready, otherwise the first whose cooldown has passed.
        if (controller.hasLoaded()) {
            val selections = controller.loadedAds(false).map { controller.toSelection(it, true, null) }
            val lastShown = (controller.deps.caps() as ShowLimitStore).getShowTime(controller.adType)
            val secondsSinceShow: Long? = if (lastShown != null) {
                controller.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            for (selection in selections) {
                val settings = selection.settings
                if (secondsSinceShow != null) {
                    val cooldown = settings?.cooldownSeconds()?.coerceAtLeast(0) ?: 0
                    if (secondsSinceShow < cooldown) {
                        continue
                    }
                }
                ready = true
                break
            }
        }
        // Loaded-but-cooling ads are logged as not ready. With nothing loaded it returns false
        // without a log.
        if (!ready) {
            if ((deps.interstitialLoader() as AdLoadController).hasLoaded()) {
                logNotReady(adType, interstitialPlacement(placement))
            }
            return false
        }
        return !(deps.cooldownLimiter() as CooldownLimiterImpl).isLimited()
    }

    /**
     * Logs a still-pending session first, then repeats the availability checks with logging. Only
     * after every check passes does it record the show state and start playback, either as the
     * fallback ad or as the network playlist. Returns true when playback was started.
     */
    fun showInterstitial(
        placement: String?,
        elapsed: Duration,
        isManual: Boolean,
        callback: SayKitSnapshotClosedCallback?,
    ): Boolean {
        logPendingSession(ObfuscatedStrings.decode(byteArrayOf(), 221))
        if (deps.sdkOptions.config?.disableInterstitial == true) {
            return false
        }
        if ((deps.userState as UserStateFlowImpl).paused.value || (deps.configSource() as ConfigSource2Impl).busy.value) {
            return false
        }
        val ready = (deps.interstitialLoader() as AdLoadController).readySelections(false)
        // Each ready selection is copied with the caller's manual flag.
        val selections = ready?.map { it.copy(isManual = isManual) }
        val name = interstitialPlacement(placement)
        val adType = AdType.Interstitial
        // The fallback ad is considered only when it is eligible and no selection is ready.
        val fallback = (deps.adEligibility() as AdEligibilityImpl).canShowFallback(adType) &&
            (selections == null || selections.isEmpty())
        val result = (deps.showPolicy as PlacementShowPolicy).decideWithOfflineCheck(name, elapsed, PlacementType.Show, fallback)
        if (result is BlockedResult) {
            val ordinal = result.reason.ordinal
            // Only the block reasons with ordinals 0, 2, 3 and 4 are logged. Every other reason
            // returns false silently.
            if (ordinal == 0 || ordinal == 2 || ordinal == 3 || ordinal == 4) {
                logShowDecision(
                    ShowStatus.SkipByPlacement, name, result.reason, result.priority, selections,
                    ObfuscatedStrings.decode(byteArrayOf(), 183),
                )
            }
            return false
        }
        if (!passesLaunchCooldown(true)) {
            // Only an AllowedResult has a priority, so a SkipResult returns false without a log.
            val waitCode = (result as? AllowedResult)?.priority
            if (waitCode != null) {
                logShowDecision(
                    ShowStatus.NotShown, name, null, waitCode, selections,
                    ObfuscatedStrings.decode(byteArrayOf(), 242),
                )
            }
            return false
        }
        val noAds = selections == null || selections.isEmpty()
        // With nothing ready and no fallback allowed, exactly one log is chosen: not ready when
        // ads are loaded, NotShown when there is a priority code, otherwise a plain report.
        if (noAds && !(deps.adEligibility() as AdEligibilityImpl).canShowFallback(adType)) {
            val waitCode = (result as? AllowedResult)?.priority
            if ((deps.interstitialLoader() as AdLoadController).hasLoaded()) {
                logNotReady(adType, name)
            } else if (waitCode != null) {
                logShowDecision(
                    ShowStatus.NotShown, name, null, waitCode, null,
                    ObfuscatedStrings.decode(byteArrayOf(), 178),
                )
            } else {
                deps.eventSink().report(name, ObfuscatedStrings.decode(byteArrayOf(), 31), bidsJson = null)
            }
            return false
        }
        if ((deps.offerwallManager as OfferwallManagerImpl).isShowing) {
            logShowBlocked(adType)
            return false
        }
        // The gap is inclusive, so a show exactly AdJson.minShowGap after the last start is still
        // refused.
        if (deps.currentDuration.value - interstitialShownAt <= AdJson.minShowGap) {
            return false
        }
        if ((deps.cooldownLimiter() as CooldownLimiterImpl).isLimited()) {
            return false
        }
        // Show state is written only after all checks pass, so a refused call leaves the previous
        // show's fields untouched.
        snapshotCallback = callback
        interstitialClicks = 0
        sessionsAtShow = (deps.timeSource() as TimeSourceImpl).value()
        interstitialPlacementName = name
        showElapsed = elapsed
        isRewardedInterstitial = false
        interstitialRewardState = null
        val waitCode = (result as? AllowedResult)?.priority
        if (noAds) {
            // Nothing from the networks: show the built-in fallback ad instead.
            val selection = AdSelection((deps.adEligibility() as AdEligibilityImpl).fallbackAd)
            // Stays set until the last close resets it.
            session = FallbackSession()
            logShowDecision(ShowStatus.Shown, name, null, waitCode, listOf(selection), null)
            interstitialShownAt = deps.currentDuration.value
            logInterstitialShowStart(selection, name, timeouts, null)
            // The coroutine forwards the offline ad's start and finish events to the normal
            // display and close handlers, passing fallbackAd as the ad.
            deps.scope.launch {
                val fallbackAd = (deps.adEligibility() as AdEligibilityImpl).fallbackAd
                // The offline ad plays the show: its start and its first finish are the snapshot's
                ServiceLocator.offlineAdController.value.interstitialFlow
                    .onSubscription { launch { ShowInterstitialAction(this@AdShowManager, name)() } }
                    .transformWhile { emit(it); it !is DurationFinishEvent }
                    .collect { event ->
                        if (event is DurationStartEvent) onInterstitialDisplayed(fallbackAd, deps.currentDuration.value)
                        if (event is DurationFinishEvent) onInterstitialClosed(fallbackAd, deps.currentDuration.value)
                    }
            }
            return true
        }
        // Not null here because noAds is false. The session is named after the first selection's
        // network.
        session = InterstitialSession(selections!!.first().ad.details.networkName)
        // The callback below runs for each selection the playlist starts. It maps the selection
        // for the handlers, resets the start time, starts the show timer that close reads and logs
        // a show start.
        logShowDecision(ShowStatus.Shown, name, null, waitCode, selections, null)
        (deps.interstitialPlaylist() as PlaylistSourceImpl).play(selections, name) { selection ->
            interstitialSelections[selection.ad.details.adUnitId] = selection
            interstitialShownAt = deps.currentDuration.value
            (deps.showTimer() as CapScopeImpl).start()
            logInterstitialShowStart(selection, name, timeouts, null)
        }
        return true
    }

    // An interstitial shown in place of a rewarded ad earns the reward after a configured time.
    fun checkRewardedInterstitialEarned(json: String?, lastShown: Duration, markEarned: Boolean, isLast: Boolean): Boolean {
        // Always false for plain interstitials. For a replacement, a close at or past the
        // configured minimum seconds since lastShown sets the latch, and the final item reports
        // true if any close set it. With a 15 s minimum, a close 20 s after lastShown earns the
        // reward.
        if (!isRewardedInterstitial) {
            return false
        }
        val diff = deps.timeDiffer.getDiff(lastShown)
        val reached = diff >= RemoteConfigStore.config.sdk.rewardedInterstitialMinSeconds().toDuration(DurationUnit.SECONDS)
        if (markEarned && reached) {
            rewardEarned = true
        }
        if (isLast && rewardEarned) {
            deps.eventLogger.track(
                ObfuscatedStrings.decode(byteArrayOf(), 27),
                0L, 0L, 1L, json, null, null,
            )
            return true
        }
        return false
    }

    /**
     * Runs the policy check, then the waterfall unless skipped; a replacement hands off to
     * showInterstitialForReward. It then checks readiness, the fallback, the offerwall and the
     * gap, stores the show state, and plays either the offline fallback or the ready network
     * selections. Returns true when playback was started.
     */
    fun showRewarded(
        placement: String?,
        isManual: Boolean,
        skipWaterfall: Boolean,
        callback: SayKitReportClosedCallback?,
        onReward: (() -> Unit)?,
    ): Boolean {
        logPendingSession(ObfuscatedStrings.decode(byteArrayOf(), 9))
        val name = rewardedPlacement(placement)
        val policy = deps.showPolicy as PlacementShowPolicy
        // A policy block returns false without any log.
        if (policy.decideForPlacement(name, true, Duration.ZERO, PlacementType.Show, false) is BlockedResult) {
            return false
        }
        if (!skipWaterfall) {
            // Passes false as the first argument, where reportState and logRewardedAvailability
            // pass true.
            when (val decision = (deps.waterfallSelector() as WaterfallSelectorImpl).select(false, lastClosedAt)) {
                is InterstitialReplacement -> {
                    val selector = deps.waterfallSelector() as WaterfallSelectorImpl
                    val state = decision.state
                    // Counts replacements chosen for a better CPM. resetRewardedState clears the
                    // count and showInterstitialForReward logs it.
                    if (state == RewardedState.HigherCpm || state == RewardedState.AdjustedCpm) {
                        selector.higherCpmCount++
                    }
                    return showInterstitialForReward(
                        decision.selections,
                        decision.competitors,
                        name,
                        decision.state,
                        isManual,
                        callback,
                    )
                }

                is RewardedBlocked -> {
                    deps.eventLogger.track(
                        ObfuscatedStrings.decode(byteArrayOf(), 209),
                        0L, 0L, 0L, decision.reason.name, null, null,
                    )
                    return false
                }

                is RewardedAllowed -> rewardedState = decision.state
            }
        } else {
            // A skipped waterfall leaves no state, which still counts as CPM-compared below.
            rewardedState = null
        }
        val state = rewardedState
        // True for every state except FeatureDisabled, null included.
        val cpmCompared = state != RewardedState.FeatureDisabled
        val higherCpm = state == RewardedState.HigherCpm
        val controller = deps.rewardedLoader() as AdLoadController
        var ready = false
        if (controller.hasLoaded()) {
            val selections = controller.loadedAds(false).map { controller.toSelection(it, true, null) }
            val lastShown = (controller.deps.caps() as ShowLimitStore).getShowTime(controller.adType)
            val secondsSinceShow: Long? = if (lastShown != null) {
                controller.deps.timeDiffer.getDiff(lastShown).inWholeSeconds
            } else {
                null
            }
            for (selection in selections) {
                val settings = selection.settings
                if (secondsSinceShow != null) {
                    val cooldown = settings?.cooldownSeconds()?.coerceAtLeast(0) ?: 0
                    if (secondsSinceShow < cooldown) {
                        continue
                    }
                }
                ready = true
                break
            }
        }
        // HigherCpm skips the fallback check, so an unready HigherCpm call continues to the
        // fallback path below.
        if (!higherCpm && !ready) {
            if (!(deps.adEligibility() as AdEligibilityImpl).canShowFallback(AdType.Rewarded)) {
                deps.eventSink().report(name, ObfuscatedStrings.decode(byteArrayOf(), 107), bidsJson = null)
                return false
            }
        }
        if ((deps.offerwallManager as OfferwallManagerImpl).isShowing) {
            logShowBlocked(AdType.Rewarded)
            return false
        }
        val now = deps.currentDuration.value
        // Measured from rewardedShownAt, which rewarded-replacing interstitials also set.
        if (now - rewardedShownAt <= AdJson.minShowGap) {
            return false
        }
        // Per-show state is written only after every refusal above.
        reportCallback = callback
        rewardedClicks = 0
        rewardedPlacementName = name
        rewardGranted = false
        rewardedClosed = false
        this.onReward = onReward
        this.skipWaterfall = skipWaterfall
        // Plays the offline ad when no loaded rewarded ad passed its cooldown. Its reward event
        // sets rewardGranted before the finish event runs the close handler that reads it.
        if (!ready) {
            session = FallbackSession()
            rewardedShownAt = now
            val logger = deps.eventLogger
            val event = ObfuscatedStrings.decode(byteArrayOf(), 74)
            val fallbackJson = AdJson.adJson((deps.adEligibility() as AdEligibilityImpl).fallbackAd).toString()
            logger.track(event, 0L, 0L, 0L, name, fallbackJson, null)
            deps.scope.launch {
                val fallbackAd = (deps.adEligibility() as AdEligibilityImpl).fallbackAd
                // The offline ad plays the report: its start, reward and first finish are the report's
                val offline = ServiceLocator.offlineAdController.value
                offline.rewardedFlow
                    .onSubscription { launch { offline.loadAd(AdType.Rewarded, name) } }
                    .transformWhile { emit(it); it !is DurationFinishEvent }
                    .collect { event ->
                        if (event is RewardEvent) rewardGranted = true
                        if (event is DurationStartEvent) onRewardedDisplayed(fallbackAd, deps.currentDuration.value)
                        if (event is DurationFinishEvent) onRewardedClosed(fallbackAd, deps.currentDuration.value)
                    }
            }
            return true
        }
        // Passing higherCpm changes what the loader returns. A null result ends the call with a
        // not-ready log if ads are loaded, or a tracked event with the placement if not.
        val readySelections = (deps.rewardedLoader() as AdLoadController).readySelections(higherCpm)
        if (readySelections == null) {
            if ((deps.rewardedLoader() as AdLoadController).hasLoaded()) {
                logNotReady(AdType.Rewarded, name)
            } else {
                val detail = ObfuscatedStrings.decode(byteArrayOf(), 76) + name
                deps.eventLogger.track(ObfuscatedStrings.decode(byteArrayOf(), 191), 0, 0, 0, detail, null)
            }
            return false
        }
        // Each selection is copied with the manual flag and whether CPMs were compared.
        val selections = readySelections.map { it.copy(isManual = isManual, cpmCompared = cpmCompared) }
        session = RewardedSession(selections.first().ad.details.networkName)
        (deps.rewardedPlaylist() as PlaylistSourceImpl).play(selections, name) { selection ->
            rewardedSelections[selection.ad.details.adUnitId] = selection
            // Stores the time captured when showRewarded was called, not the time each playlist
            // item starts.
            rewardedShownAt = now
            (deps.showTimer() as CapScopeImpl).start()
            val json = AdJson.selectionJson(selection, false, rewardedState, null)
            // Interstitial bids and all prices are included only when CPMs were compared. Rewarded
            // bids are always included.
            val bids = competingBids(selection.ad.details.adUnitId, cpmCompared, true, cpmCompared)
            if (bids != null) {
                json.add(ObfuscatedStrings.decode(byteArrayOf(), 42), bids)
            }
            deps.eventLogger.track(
                ObfuscatedStrings.decode(byteArrayOf(), 128),
                0L, 0L, 0L, name, json.toString(), null,
            )
        }
        return true
    }

    /**
     * Plays interstitial selections in place of a rewarded ad. It checks the offerwall and the gap
     * against the rewarded start time, marks the show as a rewarded replacement, logs the summed
     * revenues and the CPM count, then plays through the interstitial playlist. The reward is
     * settled at close by checkRewardedInterstitialEarned.
     */
    fun showInterstitialForReward(
        selections: List<AdSelection>,
        competitors: List<AdInfo2>,
        placement: String,
        state: RewardedState,
        isManual: Boolean,
        callback: SayKitReportClosedCallback?,
    ): Boolean {
        val message = ObfuscatedStrings.decode(byteArrayOf(), 95) + selections +
            ObfuscatedStrings.decode(byteArrayOf(), 224) + competitors +
            ObfuscatedStrings.decode(byteArrayOf(), 18) +
            ObfuscatedStrings.decode(byteArrayOf(), 195) + placement +
            ObfuscatedStrings.decode(byteArrayOf(), 52) + state.code
        (deps.logger as LogSink).debug(message)
        if ((deps.offerwallManager as OfferwallManagerImpl).isShowing) {
            logShowBlocked(AdType.Interstitial)
            return false
        }
        val now = deps.currentDuration.value
        if (now - rewardedShownAt <= AdJson.minShowGap) {
            return false
        }
        interstitialClicks = 0
        sessionsAtShow = (deps.timeSource() as TimeSourceImpl).value()
        interstitialPlacementName = placement
        isRewardedInterstitial = true
        rewardEarned = false
        interstitialRewardState = state
        reportCallback = callback
        // The copies are flagged replacesRewarded false and carry the caller's manual flag.
        val copies = selections.map { it.copy(isManual = isManual, replacesRewarded = false) }
        session = InterstitialSession(copies.first().ad.details.networkName)
        val logger = deps.eventLogger
        val event = ObfuscatedStrings.decode(byteArrayOf(), 127)
        // Sums revenues in 1/100000 units, one rounded term per ad, so 0.004 and 0.0061 give 400 +
        // 610 = 1010.
        var total = 0L
        for (selection in copies) {
            total = (selection.ad.details.revenue * 100000.0).roundToLong() + total
        }
        var competitorTotal = 0L
        for (competitor in competitors) {
            competitorTotal = (competitor.details.revenue * 100000.0).roundToLong() + competitorTotal
        }
        val higherCpmCount = (deps.waterfallSelector() as WaterfallSelectorImpl).higherCpmCount.toLong()
        val adsJson = AdJson.adsArray(copies.map { it.ad })?.toString()
        val competitorsJson = AdJson.adsArray(competitors)?.toString()
        logger.track(event, total, competitorTotal, higherCpmCount, adsJson, competitorsJson, null)
        (deps.interstitialPlaylist() as PlaylistSourceImpl).play(copies, placement) { selection ->
            interstitialSelections[selection.ad.details.adUnitId] = selection
            // Sets the rewarded start time rather than interstitialShownAt, matching what
            // onInterstitialClosed reads for replacements.
            rewardedShownAt = now
            (deps.showTimer() as CapScopeImpl).start()
            logInterstitialShowStart(selection, placement, timeouts, interstitialRewardState)
        }
        return true
    }

    /**
     * Rewarded counterpart of onInterstitialRevenuePaid. It uses the rewarded stats, the rewarded
     * selection map and the rewarded placement.
     */
    suspend fun onRewardedRevenuePaid(ad: AdInfo2, adjustedRevenue: Double) {
        rewardedMetrics.emit(
            SayKitLogMetricData(
                ad.details.adUnitId,
                ad.details.revenue,
                ad.details.networkPlacement,
            )
        )
        val selection = rewardedSelections[ad.details.adUnitId]
        val stats = (deps.impressionCounter() as ImpressionCounterImpl).rewardedStats()
        val counter = deps.impressionCounter() as ImpressionCounterImpl
        val key = NetworkCounterKey(AdType.Rewarded, AdNetwork.fromName(ad.details.networkName)).key()
        val networkCount = counter.deps.preferences().getInt(key, 0)
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 161),
            (ad.details.revenue * 100000.0).roundToLong(),
            (adjustedRevenue * 100000.0).roundToLong(),
            0L,
            AdJson.impressionJson(
                ad, selection, false, null, false, false, null, null,
                stats.sessionCount, stats.dailyCount, networkCount, null, null, false,
            ).toString(),
            rewardedPlacementName,
            null,
        )
    }

    /**
     * Tracks clicks, stops the show timer, tracks duration and visible time, records the cap and
     * emits to interstitialShown. Only the last item of a sequence runs the callback, sets
     * lastClosedAt and requests an immediate reload. Earlier items return after a partial reset.
     */
    suspend fun onInterstitialClosed(ad: AdInfo2, shownAt: Duration) {
        (deps.impressionEvents() as ImpressionEventsImpl).onClosed()
        val adType = AdType.Interstitial
        // Replacements measure from rewardedShownAt and plain interstitials from
        // interstitialShownAt.
        val shownFor = deps.currentDuration.value - (if (isRewardedInterstitial) rewardedShownAt else interstitialShownAt)
        val selection = interstitialSelections[ad.details.adUnitId]
        val json = AdJson.impressionJson(
            ad, selection, isRewardedInterstitial, interstitialRewardState, false, false, timeouts, null,
            null, null, null, null, null, false,
        ).toString()
        val sequence = ad.sequence
        // With no sequence the ad is the last. Otherwise it is the last only at the final index,
        // so index 1 of 3 items is not.
        val isLast = !(sequence != null && sequence.index != sequence.items.size - 1)
        val capType = if (isRewardedInterstitial) AdType.Rewarded else adType
        // Read before the cap is recorded again below, so it holds the time recorded at display. A
        // missing time counts as zero.
        val lastShown = (deps.caps as ShowLimitStore).getShowTime(capType)
        val earned = checkRewardedInterstitialEarned(json, lastShown ?: Duration.ZERO, true, isLast)
        if (interstitialClicks > 0) {
            deps.eventLogger.track(
                ObfuscatedStrings.decode(byteArrayOf(), 166),
                interstitialClicks.toLong(), 0L, 0L, json, null, null,
            )
        }
        val timer = deps.showTimer() as CapScopeImpl
        val visibleFor: Duration
        // Stops the show timer inline. If it was running and not paused, the open span is added
        // first; then the job is cancelled and all fields are zeroed. Example: 5 s already
        // accumulated, started at 100 s, now 112 s gives 17 s visible.
        if (!timer.running) {
            visibleFor = Duration.ZERO
        } else {
            if (!timer.paused) {
                val now = timer.deps.currentDuration.value
                timer.elapsed = timer.elapsed + (now - timer.startedAt)
            }
            visibleFor = timer.elapsed
            val job = timer.job
            if (job != null) {
                job.cancel()
            }
            timer.job = null
            timer.startedAt = Duration.ZERO
            timer.elapsed = Duration.ZERO
            timer.running = false
        }
        val extra = JsonObject()
        extra.addProperty(ObfuscatedStrings.decode(byteArrayOf(), 62), interstitialPlacementName)
        val extraJson = extra.toString()
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 81),
            shownFor.inWholeSeconds, visibleFor.inWholeSeconds, 0L, json, extraJson, null,
        )
        // Adds the whole seconds between show start and now to the session's ad time.
        SessionStats.addAdSeconds(shownFor.inWholeSeconds.toInt())
        val alsoType = if (isRewardedInterstitial) AdType.Rewarded else null
        (deps.caps as ShowLimitStore).recordShow(adType, alsoType ?: adType)
        (deps.settingsSource() as SettingsSourceImpl).onShowClosed(adType)
        interstitialShown.emit(
            SayKitLogShownData(
                deps.currentDateTime.value,
                ad.details.networkName,
                ad.details.creativeId,
            )
        )
        // Items before the last keep placement, session and selections for the next item.
        resetInterstitialState(isLast)
        if (!isLast) {
            return
        }
        // Replacements report the earned result through the rewarded callback. Plain interstitials
        // use the snapshot callback. Each is nulled so it fires only once.
        if (isRewardedInterstitial) {
            notifyReportClosed(earned, reportCallback)
            reportCallback = null
        } else {
            notifySnapshotClosed(snapshotCallback)
            snapshotCallback = null
        }
        lastClosedAt = deps.currentDuration.value
        // An immediate request skips the backoff. The origin of the closed ad decides the primary
        // flag.
        requestInterstitials(true, ad.origin == PrimaryOrigin, null)
    }

    /**
     * Same backoff, request id and load steps as loadInterstitials, without the debug log or the
     * wait for an unpause.
     */
    suspend fun loadRewarded(immediate: Boolean, fromPrimary: Boolean, cached: List<AdSelection>?) {
        if (cached != null) {
            rewardedRetry = 0
        } else if (immediate) {
            rewardedRetry = 0
        } else {
            // Back off one more second per failed attempt, up to ten seconds.
            rewardedRetry = minOf(rewardedRetry + 1, 10)
            delay(rewardedRetry.toDuration(DurationUnit.SECONDS))
        }
        val requestId = rewardedRequestCounter.incrementAndGet()
        logLoadRequest(
            ObfuscatedStrings.decode(byteArrayOf(), 175),
            requestId,
            (deps.rewardedLoader() as AdLoadController).allAds(),
            fromPrimary,
            cached != null,
        )
        val loader = deps.rewardedLoader()
        val config = (deps.adConfigSource() as AdConfigSourceImpl).current().rewarded
        (loader as AdLoadController).applyConfig(config)
        if (cached != null) {
            (deps.rewardedLoader() as AdLoadController).loadFromCache(cached, requestId)
        } else {
            val controller = deps.rewardedLoader() as AdLoadController
            controller.paused = false
            controller.load(null, requestId)
        }
    }

    override fun getEventLogger(): Analytics = deps.eventLogger

    /**
     * Launches the load and returns at once. Unlike requestInterstitials, no disable setting is
     * checked.
     */
    fun requestRewarded(immediate: Boolean, fromPrimary: Boolean, cached: List<AdSelection>?) {
        deps.scope.launch {
            loadRewarded(immediate, fromPrimary, cached)
        }
    }

    /**
     * Always passes when the feature flag is off. Otherwise it blocks while the time source value
     * is from 1 up to launchCooldown, logging when log is true. With a cooldown of 3, a value of 2
     * blocks while 0 or 4 pass.
     */
    fun passesLaunchCooldown(log: Boolean): Boolean {
        val ads = RemoteConfigStore.config.ads
        if (!FlagChecker.isEnabled(ads.launchCooldownEnabled())) {
            return true
        }
        val sessions = (deps.timeSource() as TimeSourceImpl).value()
        if (sessions > 0 && sessions <= ads.launchCooldown()) {
            if (log) {
                deps.eventLogger.track(
                    ObfuscatedStrings.decode(byteArrayOf(), 65),
                    sessions.toLong(), 0L, 0L, null, null, null,
                )
            }
            return false
        }
        return true
    }

    /**
     * Rewarded counterpart of onInterstitialDisplayed. It logs rewardedState and skipWaterfall
     * instead of timeouts, sends no session delta, and records the rewarded cap after notifying
     * settings.
     */
    suspend fun onRewardedDisplayed(ad: AdInfo2, shownAt: Duration) {
        val now = deps.currentDuration.value
        (deps.adEligibility() as AdEligibilityImpl).impressionGate.onImpression()
        val adType = AdType.Rewarded
        (deps.impressionCounter() as ImpressionCounterImpl).increment(adType, ad.details.networkName, false)
        (deps.impressionEvents() as ImpressionEventsImpl).onStarted(adType, ad)
        // Other loaded rewarded ads, logged as competitors.
        val competitors = (deps.rewardedLoader() as AdLoadController).allAds()
            .filter { it.details.adUnitId != ad.details.adUnitId }
        val stats = (deps.impressionCounter() as ImpressionCounterImpl).rewardedStats()
        val counter = deps.impressionCounter() as ImpressionCounterImpl
        val key = NetworkCounterKey(adType, AdNetwork.fromName(ad.details.networkName)).key()
        val networkCount = counter.deps.preferences().getInt(key, 0)
        val selection = rewardedSelections[ad.details.adUnitId]
        val json = AdJson.impressionJson(
            ad, selection, false, rewardedState, false, false, null, competitors,
            stats.sessionCount, stats.dailyCount, networkCount, null, null, skipWaterfall,
        ).toString()
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 61),
            0L, 0L, 0L, json, rewardedPlacementName, null,
        )
        (deps.serviceContext() as ServiceContext2Impl).addRevenue(ad.details.revenue)
        (deps.showLimitFlow() as ShowLimitFlowImpl).onImpression(true, now, ad.details.revenue)
        val event = ShowEvent(adType, ad, null, stats.dailyCount, networkCount, skipWaterfall)
        (deps.settingsSource() as SettingsSourceImpl).onShowStarted(event)
        (deps.caps as ShowLimitStore).recordShow(adType, adType)
        logAdRevenue(
            ad.details.adFormat(),
            ad.details.adUnitId,
            ad.details.networkName,
            ad.details.networkLabel(),
            ad.details.revenue,
        )
        rewardedDisplayed.emit(
            SayKitLogDisplayedData(
                ad.details.adUnitId,
                ad.details.revenue,
                ad.details.networkName,
                ad.details.creativeId,
            )
        )
    }

    /**
     * Called from the rewarded close handler. It clears the CPM counter along with the per-show
     * fields; reportCallback, onReward and rewardedState are left as they are.
     */
    fun resetRewardedState() {
        (deps.waterfallSelector() as WaterfallSelectorImpl).higherCpmCount = 0
        rewardedClicks = 0
        rewardedPlacementName = null
        rewardGranted = false
        skipWaterfall = false
        session = null
        rewardedSelections.clear()
    }

    /**
     * Called first by each show method. Unless state logging is disabled, it tracks a session that
     * was never reset, together with the name of the show that is starting.
     */
    fun logPendingSession(event: String) {
        if (!FlagChecker.isEnabled(RemoteConfigStore.config.ads.disableStateLogging())) {
            val current = session
            if (current != null) {
                deps.eventLogger.track(
                    ObfuscatedStrings.decode(byteArrayOf(), 38),
                    0L, 0L, 0L,
                    current.label() + ObfuscatedStrings.decode(byteArrayOf(), 102),
                    event,
                    null,
                )
            }
        }
    }

    override fun adEligibility(): AdEligibility = deps.adEligibility()

    /**
     * Tracks clicks, stops the show timer exactly as the interstitial close does, tracks duration,
     * records the cap and passes the granted result to the callback. It then emits to
     * rewardedShown, resets rewarded state, sets lastClosedAt and requests an immediate rewarded
     * reload.
     */
    suspend fun onRewardedClosed(ad: AdInfo2, shownAt: Duration) {
        (deps.impressionEvents() as ImpressionEventsImpl).onClosed()
        val adType = AdType.Rewarded
        val selection = rewardedSelections[ad.details.adUnitId]
        val json = AdJson.impressionJson(
            ad, selection, false, rewardedState, false, false, null, null,
            null, null, null, null, null, false,
        ).toString()
        // Measured from rewardedShownAt, which for a playlist show is the time showRewarded was
        // called.
        val shownFor = deps.currentDuration.value - rewardedShownAt
        if (rewardedClicks > 0) {
            deps.eventLogger.track(
                ObfuscatedStrings.decode(byteArrayOf(), 223),
                rewardedClicks.toLong(), 0L, 0L, json, null, null,
            )
        }
        val timer = deps.showTimer() as CapScopeImpl
        val visibleFor: Duration
        if (!timer.running) {
            visibleFor = Duration.ZERO
        } else {
            if (!timer.paused) {
                val now = timer.deps.currentDuration.value
                timer.elapsed = timer.elapsed + (now - timer.startedAt)
            }
            visibleFor = timer.elapsed
            val job = timer.job
            if (job != null) {
                job.cancel()
            }
            timer.job = null
            timer.startedAt = Duration.ZERO
            timer.elapsed = Duration.ZERO
            timer.running = false
        }
        val extra = JsonObject()
        extra.addProperty(ObfuscatedStrings.decode(byteArrayOf(), 121), rewardedPlacementName)
        val extraJson = extra.toString()
        deps.eventLogger.track(
            ObfuscatedStrings.decode(byteArrayOf(), 142),
            shownFor.inWholeSeconds, visibleFor.inWholeSeconds, 0L, json, extraJson, null,
        )
        SessionStats.addAdSeconds(shownFor.inWholeSeconds.toInt())
        (deps.settingsSource() as SettingsSourceImpl).onShowClosed(adType)
        (deps.caps as ShowLimitStore).recordShow(adType, adType)
        // Set before the callback runs, so code called from the callback sees the show as closed.
        rewardedClosed = true
        val granted = rewardGranted
        // A granted reward clears the stored reward action. Without a grant it stays stored.
        if (granted) {
            onReward = null
        }
        notifyReportClosed(granted, reportCallback)
        reportCallback = null
        rewardedShown.emit(
            SayKitLogShownData(
                deps.currentDateTime.value,
                ad.details.networkName,
                ad.details.creativeId,
            )
        )
        // Runs after the callback and the emit, so both still see the placement and selections of
        // this show.
        resetRewardedState()
        lastClosedAt = deps.currentDuration.value
        requestRewarded(true, ad.origin == PrimaryOrigin, null)
    }

    /**
     * The remaining overrides also forward to the component unchanged.
     */
    override fun getScope(): CoroutineScope = deps.scope

    override fun getErrorLoggerProvider(): ErrorLoggerProvider = deps.errorLoggerProvider

    override fun getCurrentDateTime(): CurrentDateTime = deps.currentDateTime

    override fun getCurrentDuration(): CurrentDuration = deps.currentDuration

    override fun getTimeDiffer(): TimeDiffer = deps.timeDiffer

    override fun interstitialPlaylist(): PlaylistSource = deps.interstitialPlaylist()

    override fun getCaps(): CapsProvider = deps.caps

    override fun showTimer(): CapScopeImpl = deps.showTimer()

    override fun adConfigSource(): AdConfigSource = deps.adConfigSource()

    override fun waterfallSelector(): WaterfallSelector = deps.waterfallSelector()

    override fun rewardedPlaylist(): PlaylistSource = deps.rewardedPlaylist()

    override fun settingsSource(): SettingsSource = deps.settingsSource()

    override fun eventSink(): EventSinkImpl = deps.eventSink()

    override fun showLimitFlow(): ShowLimitFlow = deps.showLimitFlow()
}
