/*
 * Keeps one ad instance per ad unit id for a single placement and decides when a loaded bid may be
 * shown. `start` turns the manager on once and hands its request to `startRequest`, which records
 * it as `currentRequest` and creates and loads an adapter instance only when that ad unit has none
 * yet; each new instance's events are forwarded into `events`. `canShowAds` and `fetchAd` return
 * false or null until `start` has run. `fetchAd` starts a load when nothing is loaded, and
 * `showAd` shows a ready instance or tears down every stored instance.
 */
package pellevan.saykit.core

import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class AdManager2(
    private val placement: AdType,
    host: AppComponent3
) : AdManagerDependencies by host {
    /**
     * Set when `fetchAd` begins a load; it is passed as the load request's start time and is the
     * base for the failure duration.
     */
    private var startTime: Duration = Duration.ZERO
    private var started = false
    /**
     * Keyed by ad unit id; the only removal is the full clear in `showAd` when the requested
     * instance is missing or not ready.
     */
    private val loadedAds: ConcurrentHashMap<String, AdInstance> = ConcurrentHashMap<String, AdInstance>()
    /**
     * Stays null until `startRequest` runs and is reset to null when a request carries a set skip
     * flag, which makes `canShowAds` return false.
     */
    private var currentRequest: LiteConfig? = null
    /**
     * With no replay and eight extra slots that drop the oldest entry on overflow, `emit` does not
     * suspend, and collectors that subscribe late miss earlier events.
     */
    private val mutableEvents: MutableSharedFlow<Any> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val events: SharedFlow<Any> = mutableEvents.asSharedFlow()

    /**
     * Looks the instance up by the selected bid's ad unit id; on a miss or a not-ready instance it
     * logs, then destroys and clears every instance, so the next `fetchAd` starts a fresh load.
     */
    suspend fun showAd(info: AdSelectionInfo, placementName: String) {
        val loadedItem = info.adInfo
        val adInstance = loadedAds[loadedItem.adInfo.adUnitId]
        if (adInstance != null && adInstance.isReady) {
            val context = sdkConfig.create(placement, loadedItem.adInfo.networkName, placementName, null, null)
            adInstance.show(context)
        } else {
            logger.warn(
                StringCipher.decode(byteArrayOf(), 91) + placement +
                    StringCipher.decode(byteArrayOf(), 6) + placementName
            )
            eventLogger.logEvent(
                event = StringCipher.decode(byteArrayOf(), 206),
                errorMessage = StringCipher.decode(byteArrayOf(), 7) + placement.key +
                    StringCipher.decode(byteArrayOf(), 1) + loadedItem.adInfo.adUnitId,
            )
            for (ad in loadedAds.values) ad.destroy()
            loadedAds.clear()
        }
    }

    /**
     * A null request returns after logging without setting `started`, so a later call can still
     * start; once started, further calls are ignored even with a different request.
     */
    suspend fun start(initialRequest: LiteConfig?) {
        logger.log(
            StringCipher.decode(byteArrayOf(), 171) + placement +
                StringCipher.decode(byteArrayOf(), 13) + initialRequest
        )
        val request = initialRequest ?: return
        if (started) return
        started = true
        startRequest(request)
    }

    // Ads may be shown only when exactly one loaded bid comes from a whitelisted network.
    fun canShowAds(loadedItems: List<BidItem>): Boolean {
        // Checks run in order, and the first failure returns false. Example: whitelist {A} and
        // bids from networks A and B give passed = 1 and true; bids from A and A give 2, which is
        // logged and returns false.
        if (!started) return false
        val req = currentRequest ?: run {
            logger.log(StringCipher.decode(byteArrayOf(), 106) + placement + StringCipher.decode(byteArrayOf(), 29))
            return false
        }
        val filterConfig = req.filterConfig ?: FilterConfig()
        // A mode value that matches no known mode is treated as Disabled and blocks showing.
        val filterMode = AdFilterMode.all.find { it.value == filterConfig.mode } ?: AdFilterMode.Disabled
        if (filterMode == AdFilterMode.Disabled) {
            logger.log(StringCipher.decode(byteArrayOf(), 151) + placement + StringCipher.decode(byteArrayOf(), 80))
            return false
        }
        val whitelist = filterConfig.whitelist
        if (whitelist.isNullOrEmpty() || filterConfig.winNetworks.isNullOrEmpty()) {
            logger.log(StringCipher.decode(byteArrayOf(), 186) + placement + StringCipher.decode(byteArrayOf(), 227))
            return false
        }
        // This reads this manager's own stored instances, not the `loadedItems` argument.
        if (getLoadedAds().isNotEmpty()) {
            logger.log(StringCipher.decode(byteArrayOf(), 56) + placement + StringCipher.decode(byteArrayOf(), 252))
            return false
        }
        if (FloorCheck.isRejected(req.adapterType, loadedItems, req.floors, req.floorLimit)) {
            logger.log(
                StringCipher.decode(byteArrayOf(), 114) + placement +
                    StringCipher.decode(byteArrayOf(), 203) + req.floors
            )
            return false
        }
        // Only whitelist membership of each bid's network key is counted; `winNetworks` is only
        // checked for being non-empty.
        val passed = loadedItems.count { whitelist.contains(it.adInfo.networkKey) }
        if (passed > 1) {
            logger.log(
                StringCipher.decode(byteArrayOf(), 48) + placement +
                    StringCipher.decode(byteArrayOf(), 118) + passed +
                    StringCipher.decode(byteArrayOf(), 50)
            )
        }
        return passed == 1
    }

    suspend fun startRequest(request: LiteConfig) {
        val skipFlag = request.skipFlag
        if (skipFlag != null && skipFlag.value) {
            logger.log(StringCipher.decode(byteArrayOf(), 136) + placement + StringCipher.decode(byteArrayOf(), 155))
            currentRequest = null
            return
        }
        currentRequest = request
        // `currentRequest` has already been replaced, but an existing instance for the same unit
        // is kept and not reloaded.
        if (loadedAds.containsKey(request.adUnitId)) return
        val factory = adapters
        val adapterType = request.adapterType
        val winner = factory.select(adapterType).selectFallback(placement, request.adUnitId)
        winner.load()
        // Forwards the instance's events to the shared event flow.
        coroutineScope.launch {
            winner.events.collect { mutableEvents.emit(it) }
        }
        loadedAds[request.adUnitId] = winner
    }

    /**
     * Returns the first loaded bid when one exists; otherwise it reads the placement's request
     * from config, starts it and waits for the instance's fetch result.
     */
    suspend fun fetchAd(kind: Int): BidItem? {
        if (!started) return null
        if (getLoadedAds().isEmpty()) {
            logger.log(StringCipher.decode(byteArrayOf(), 34) + placement + StringCipher.decode(byteArrayOf(), 77))
            startTime = currentDuration.value
            val config = configProviders.get().get(placement)
            val cfg = config.request ?: return null
            startRequest(cfg)
            // Null here means the skip flag cleared the request.
            val ld = currentRequest ?: return null
            val adLoad = loadedAds.get(ld.adUnitId ?: return null) ?: return null
            val result = adLoad.fetch(LoadRequest(source = RequestSource.Fetch, startTime = startTime, kind = kind))
            return when (result) {
                is LoadSuccess -> result.ad
                is LoadFailure -> {
                    // The duration is truncated to whole seconds, so a 2.7 s failure is logged as
                    // 2.
                    val diff = timeDiffer.getDiff(startTime)
                    eventLogger.logEvent(
                        event = StringCipher.decode(byteArrayOf(), 75),
                        durationSeconds = diff.inWholeSeconds.toInt(),
                        adType = placement.label,
                        source = RequestSourceMapper.toLabel(RequestSource.Fetch),
                        errorMessage = AdErrorFormatter.format(result.error, result.details, 2),
                    )
                    null
                }
            }
        }
        logger.log(StringCipher.decode(byteArrayOf(), 236) + placement + StringCipher.decode(byteArrayOf(), 226))
        // The first bid follows the map's iteration order.
        return getLoadedAds().first()
    }

    /**
     * Instances that hold no loaded ad are skipped.
     */
    fun getLoadedAds(): List<BidItem> = loadedAds.values.mapNotNull { it.loadedAd }
}
