/*
 * Loads and shows ads of one ad type through one AdUnitLoader per unit id. start switches the
 * loader on and applies the first request. applyRequest stores the active request and creates,
 * prepares and caches a unit loader, forwarding its events into the shared event flow. loadAd
 * reuses an already loaded ad or walks a price ladder through loadAtPrice until one attempt
 * succeeds. canLoad decides whether a new load may begin, and show displays a loaded ad or tracks
 * the miss and resets every loader; all of them share the mutable request, attempt and timing
 * fields.
 */
package pellevan.saykit.core

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Members of SdkComponents are delegated to components, the same object used explicitly through
 * the class.
 */
class AdLoader(
    val adType: AdType,
    val components: AppComponent
) : SdkComponents by components {
    /**
     * Set only by start and never cleared in this class; loadAd and canLoad return early while it
     * is false.
     */
    var started = false
    var request: AdRequest? = null
    var currentAd: BidItem? = null
    /**
     * Counts loadAd calls since the last non-retry call: a fresh call gives 1, two retries after
     * it give 3; canLoad compares it with the limit's times.
     */
    var attempts = 0
    /**
     * This class only sets it back to false; while true, canLoad skips the zero-times refusal.
     */
    var forceLoad = false
    /**
     * Eight extra buffer slots with DROP_OLDEST mean emit never suspends; slow collectors lose the
     * oldest events instead.
     */
    val eventFlow = MutableSharedFlow<AdEvent>(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Start of the whole loadAd call, passed into every LoadParams and used for the elapsed time
     * tracked on the final failure.
     */
    var loadStartTime: Duration = Duration.ZERO
    /**
     * Keyed by unit id and written by applyRequest while show and canLoad read it.
     */
    val loaders = ConcurrentHashMap<String, AdUnitLoader>()

    val events: SharedFlow<AdEvent> = eventFlow.asSharedFlow()

    /**
     * Returns the loaded ad, or null when stopped, unconfigured, disabled or when every price
     * fails.
     */
    suspend fun loadAd(loadIndex: Int, ad: BidItem, isRetry: Boolean): BidItem? {
        if (!started) return null
        components.getNetworkConfig().debug(
            StringDecoder.decode(byteArrayOf(), 87) + adType + StringDecoder.decode(byteArrayOf(), 111) + ad
        )
        // Resetting before the increment makes a fresh call count as attempt 1.
        if (!isRetry) {
            attempts = 0
        }
        currentAd = ad
        loadStartTime = components.getCurrentDuration().value
        forceLoad = false
        attempts++
        val limits = request?.limits
        val tag = ad.tag
        // Example: unit price 2, network multiplier 1.5, no limits gives 2 × 1.5 × 1 × 1000 =
        // 3000.
        val networkMultiplier = components.getAdConfig().current().networkSettings(ad.unit, adType)?.priceMultiplier
        val basePrice = UnitPrices.priceOf(ad.unit).toFloat() * (networkMultiplier ?: 1.0f) *
            (limits?.getPriceMultiplier() ?: 1.0f) * 1000.0f
        // Without a load config nothing is applied and no loader is created.
        val nextRequest = components.getAdConfig().current().adTypeSettings(adType).loadConfig ?: return null
        // A disabled request clears request here, so the unitId check below returns null.
        applyRequest(nextRequest)

        val unitId = request?.unitId ?: return null
        val loader = loaders[unitId] ?: return null
        // An ad already held by this unit is returned without delay or a new load.
        if (loader.isLoaded()) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 63) + adType + StringDecoder.decode(byteArrayOf(), 126) +
                    loader.getAdUnitId() + StringDecoder.decode(byteArrayOf(), 251)
            )
            return loader.getLoadedAd()
        }

        val initialDelay = nextRequest.initialDelay
        if (initialDelay != null) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 85) + adType + StringDecoder.decode(byteArrayOf(), 187) +
                    initialDelay + StringDecoder.decode(byteArrayOf(), 99)
            )
            delay(initialDelay)
        }

        // Without a configured price list the ad is tried once at its computed base price
        val prices = nextRequest.prices?.takeIf { it.isNotEmpty() } ?: listOf(basePrice)
        for ((index, price) in prices.withIndex()) {
            val isLast = index == prices.lastIndex
            // Null only when no price list is configured at all; an empty configured list still
            // yields index 0 for the base price.
            val priceIndex = if (nextRequest.prices != null) index else null
            // The limits multiplier is sent only when the base-price fallback is used and limits
            // exist.
            val limitsMultiplier = if (!nextRequest.prices.isNullOrEmpty() || limits == null) null else limits.getPriceMultiplier()
            val loaded = loadAtPrice(
                loader,
                price,
                priceIndex,
                limitsMultiplier,
                tag,
                isLast,
                nextRequest.retryDelay,
                nextRequest.loadFlag?.value,
                nextRequest.loadTimeout,
                nextRequest.loadOptions,
                loadIndex,
                networkMultiplier
            )
            // The first success ends the ladder; later prices are not tried.
            if (loaded != null) return loaded
        }

        return null
    }

    /**
     * Makes one load attempt at one price; returns the ad on success, otherwise tracks the failure
     * as needed and returns null.
     */
    suspend fun loadAtPrice(
        loader: AdUnitLoader,
        price: Float?,
        priceIndex: Int?,
        limitsMultiplier: Float?,
        tag: String?,
        isLast: Boolean,
        retryDelay: Long?,
        loadFlag: Boolean?,
        loadTimeout: Long?,
        loadOptions: List<*>?,
        loadIndex: Int,
        networkMultiplier: Float?
    ): BidItem? {
        val params = LoadParams(
            AutoLoad,
            loadStartTime,
            price,
            priceIndex,
            limitsMultiplier,
            tag,
            loadFlag,
            loadTimeout,
            loadOptions,
            loadIndex,
            networkMultiplier
        )
        // Per-attempt start, so intermediate reports time this price only while the final report
        // times the whole load.
        val attemptStart = components.getCurrentDuration().value
        // LoadSuccess returns straight out of the function; only a LoadFailure reaches the code
        // below.
        val failure = when (val result = loader.load(params)) {
            is LoadSuccess -> return result.ad
            is LoadFailure -> result
        }

        // On the last price the whole-load failure is tracked with the current ad as JSON, and no
        // retry delay follows.
        if (isLast) {
            val elapsed = components.getTimeDiffer().getDiff(loadStartTime)
            components.getStorage().track(
                StringDecoder.decode(byteArrayOf(), 89),
                elapsed.inWholeSeconds.toInt(),
                adType.id,
                ReasonCodes.codeOf(AutoLoad),
                ErrorDescriptions.describe(failure.error, failure.details),
                currentAd?.let { AdJson.toJson(it) }?.toString()
            )
            return null
        }

        // Intermediate failures are tracked only when the error is reportable and the silence flag
        // is off.
        if (failure.error.isReportable()) {
            if (!Flags.isEnabled(SdkState.instance.settings.silenceFlag())) {
                val elapsed = components.getTimeDiffer().getDiff(attemptStart)
                components.getStorage().track(
                    StringDecoder.decode(byteArrayOf(), 218),
                    elapsed.inWholeSeconds.toInt(),
                    adType.id,
                    ReasonCodes.codeOf(AutoLoad),
                    ErrorDescriptions.describe(failure.error, failure.details),
                    null
                )
            }
        }

        // A null retry delay lets the next price start at once; both paths return null so the
        // ladder continues.
        if (retryDelay == null) return null
        delay(retryDelay)
        return null
    }

    suspend fun applyRequest(newRequest: AdRequest) {
        val disabled = newRequest.disabled
        // A disabled request clears request, which stops loadAd and canLoad, but already created
        // loaders stay in the map.
        if (disabled != null && disabled.value) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 130) + adType + StringDecoder.decode(byteArrayOf(), 60)
            )
            request = null
            return
        }

        request = newRequest
        // A unit loader is built once per unit id; a later request for the same unit only replaces
        // request.
        if (loaders.containsKey(newRequest.unitId)) return

        val loader = components.getClock().selectStore(newRequest.mediation).create(adType, newRequest.unitId)
        loader.prepare()
        // Each created loader gets one collector on the component scope that relays its events
        // into eventFlow.
        components.getCoroutineScope().launch {
            loader.events.collect {
                eventFlow.emit(it)
            }
        }
        loaders[newRequest.unitId] = loader
    }

    /**
     * A null request leaves the loader stopped; once started, later calls are ignored even with a
     * different request.
     */
    suspend fun start(newRequest: AdRequest?) {
        components.getNetworkConfig().debug(
            StringDecoder.decode(byteArrayOf(), 211) + adType + StringDecoder.decode(byteArrayOf(), 193) + newRequest
        )
        if (newRequest == null) return
        if (started) return
        started = true
        applyRequest(newRequest)
    }

    suspend fun show(selection: AdSelection, placement: String) {
        val bid = selection.bid
        // The loader is found by the bid's unit id, not by the current request.
        val loader = loaders[bid.unit.getAdUnitId()]

        if (loader != null && loader.isLoaded()) {
            return loader.show(
                components.getAnalytics().createImpression(adType, bid.unit.getNetworkName(), placement, bid.revenue, null)
            )
        }

        // With no loaded ad the miss is logged and tracked, then every loader is reset, not only
        // the one looked up.
        components.getNetworkConfig().error(
            StringDecoder.decode(byteArrayOf(), 2) + adType + StringDecoder.decode(byteArrayOf(), 47) + placement
        )
        components.getStorage().track(
            StringDecoder.decode(byteArrayOf(), 104),
            0,
            0,
            0,
            StringDecoder.decode(byteArrayOf(), 228) + adType.key +
                StringDecoder.decode(byteArrayOf(), 90) + bid.unit.getAdUnitId(),
            null
        )
        for (unitLoader in loaders.values) {
            unitLoader.reset()
        }
    }

    /**
     * Checks run in order: started, no loaded ad anywhere, active request, times limit, attempt
     * count, filter, then frequency.
     */
    fun canLoad(
        list: List<Float>,
        ad: BidItem,
        limitAttempts: Boolean
    ): Boolean {
        if (!started) return false

        val loadedAds = loaders.values.mapNotNull { it.getLoadedAd() }
        if (loadedAds.isNotEmpty()) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 41) + adType + StringDecoder.decode(byteArrayOf(), 37)
            )
            return false
        }

        val current = request
        if (current == null) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 88) + adType + StringDecoder.decode(byteArrayOf(), 139)
            )
            return false
        }

        val limits = current.limits ?: LoadLimits()
        // Missing limits or times default to 1 allowed attempt.
        val times = limits.getTimes() ?: 1
        if (!forceLoad && times == 0) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 232) + adType + StringDecoder.decode(byteArrayOf(), 105)
            )
            return false
        }

        // Example: times 3, attempts 3 and limitAttempts true refuses the load; with limitAttempts
        // false the count is ignored.
        if (limitAttempts && attempts >= times) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 149) + adType + StringDecoder.decode(byteArrayOf(), 115) +
                    attempts + StringDecoder.decode(byteArrayOf(), 103) + limits.getTimes() +
                    StringDecoder.decode(byteArrayOf(), 66)
            )
            return false
        }

        if (ReportFilter.isFiltered(current.mediation, list, current.filterValues, current.filterMode)) {
            components.getNetworkConfig().debug(
                StringDecoder.decode(byteArrayOf(), 23) + adType + StringDecoder.decode(byteArrayOf(), 207) +
                    current.filterValues
            )
            return false
        }

        val frequencyValue = limits.getFrequency()
        // A null or unmatched frequency value falls back to Frequency.Default; an entry with an
        // ordinal above 1 throws NoWhenBranchMatchedException.
        val frequency = Frequency.entries.firstOrNull { frequencyValue != null && it.value == frequencyValue }
            ?: Frequency.Default
        // The first mode only reloads over a default-index ad, the second one always does
        return when (frequency.ordinal) {
            0 -> ad.source is DefaultIndex
            1 -> true
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
