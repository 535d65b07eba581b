/*
 * Loads banner or native ads for each configured placement and keeps one successful controller per
 * placement. start stores the placement id and runs refresh once. refresh keeps one StateSource
 * per placement in step with the settings, warns about short refresh timeouts and may prefetch a
 * single pendingResult. reload then launches a coroutine in the host scope. That coroutine walks
 * the placements in order, runs each placement's floor waterfall through loadWithRetry and stores
 * any success in results. Requests, failures and successes are emitted as events. reload does
 * nothing until start has run.
 */
package pellevan.saykit.core

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import pellevan.shared.util.checkIsActive
import pellevan.shared.util.getOrEmpty

/**
 * env is used for placements without floors and chooses between the native and banner lists;
 * fallbackEnv is passed for placements that have floors.
 */
public class AdLoader3 internal constructor(
    private val env: AdFormat,
    private val fallbackEnv: AdFormat,
    host: AppComponent3
) : AdLoaderHost by host, AdLoaderApi {
    
    /**
     * With no replay or extra buffer, emit suspends until every current subscriber has taken the
     * event, and returns at once when there are none.
     */
    private val events = MutableSharedFlow<FlowEvent>()
    
    /**
     * Guards start against running twice and makes reload return early until start has run.
     */
    private var started = false
    private var job: Job? = null
    /**
     * Decides whether a still-active load job is cancelled and replaced (true) or left running
     * (false).
     */
    private var restartPending = false
    private val counter = AtomicInteger(0)
    private var attempt = 0

    /**
     * Holds one loader per placement id, created and pruned by refresh; a placement without an
     * entry is skipped by loadPlacements.
     */
    private val loaders = mutableMapOf<String, StateSource>()
    /**
     * A placement present here is skipped on every reload until clearResult removes it.
     */
    private val results = mutableMapOf<String, AdPlayerController>()
    /**
     * At most one prefetched result; loadFirst does nothing once it is set.
     */
    private var pendingResult: AdLoadResult? = null

    /**
     * When true and the placement has a minFloor, loadWaterfall appends minFloor as an extra last
     * floor.
     */
    private var hasError = false
    private var placementId: String? = null

    // last placements checked for refresh durations
    private var placements: List<AdBannerLoaderItem>? = null
    
    public suspend fun start(placementId: String) {
        if (started) return
        started = true
        this.placementId = placementId
        logger.log(ba2.a(byteArrayOf(), 135) + env.name + ba2.a(byteArrayOf(), 250) + placementId + ba2.a(byteArrayOf(), 219) + getPlacements())

        refresh()
    }

    /**
     * An inactive job is simply replaced. hasError is reset before launching, so only no-floor
     * placements loaded earlier in the same pass can make a waterfall append minFloor.
     */
    public fun reload() {
        if (!started) return
        val placements = getPlacements()
        if (placements.isEmpty()) {
            logger.log(ba2.a(byteArrayOf(), 65) + env.name + ba2.a(byteArrayOf(), 95))
            return
        }
        
        job?.let {
            if (!it.isActive) {
                // no-op
            } else if (restartPending) {
                logger.log(ba2.a(byteArrayOf(), 195) + env.name + ba2.a(byteArrayOf(), 52))
                it.cancel()
            } else {
                logger.log(ba2.a(byteArrayOf(), 224) + env.name + ba2.a(byteArrayOf(), 18))
                return
            }
        }
        restartPending = false
        hasError = false

        job = scope.launch {
            loadPlacements()
        }
    }

    /**
     * Removing the entry lets the next reload request that placement again; an unknown id changes
     * nothing.
     */
    public fun clearResult(id: String) {
        logger.log(ba2.a(byteArrayOf(), 127) + env.name + ba2.a(byteArrayOf(), 217) + id)
        results.remove(id)
    }

    /**
     * Returns true when every placement either has a result or disallows reload; an empty list
     * also returns true.
     */
    private suspend fun loadPlacements(): Boolean {
        val placements = getPlacements()
        if (placements.isEmpty()) return true

        // placements with and without floors are numbered separately
        var defaultIndex = 0
        var floorIndex = 0
        val labels = placements.associate { placement ->
            placement.id to (if (placement.hasFloors) {
                FloorIndex(floorIndex++)
            } else {
                DefaultIndex(defaultIndex++)
            })
        }

        for (placement in placements) {
            if (placement.id in results) continue

            val itemLoader = loaders[placement.id] ?: continue

            // Delays run one after another inside the loop, so with two placements of 500 ms each
            // the second load starts at least 1000 ms after the pass began.
            placement.startDelay?.let {
                val ms = it.toLong()
                logger.log(ba2.a(byteArrayOf(), 98) + env.name + ba2.a(byteArrayOf(), 159) + ms + ba2.a(byteArrayOf(), 137) + placement.id)
                delay(ms.milliseconds)
                checkIsActive()
            }

            val outcome = loadWaterfall(placement, itemLoader, labels[placement.id])
            // Each no-floor placement overwrites the flag, so it reflects the last one loaded; a
            // LoadedBanner outcome sets it to false.
            if (!placement.hasFloors) {
                hasError = outcome is FlagOutcome && outcome.error
            }
            if (outcome is LoadedBanner) {
                results[placement.id] = outcome.result
            }
        }

        return placements.all { it.id in results || !it.isReloadAllowed }
    }

    private suspend fun loadFirst(placements: List<AdBannerLoaderItem>) {
        if (pendingResult != null) return

        // Nothing is prefetched before start has stored a placement id, and only the first
        // amazonEnabled placement is used.
        val placementId = this.placementId ?: return
        placements.firstOrNull { it.amazonEnabled?.value == true }?.let { placement ->
            val parameters = platform.selectFallback(placement.mediationType)
            pendingResult = network.loadAdSize(
                parameters.size,
                parameters.priceThreshold,
                placementId
            )
        }
    }

    private fun checkDurations(placements: List<AdBannerLoaderItem>) {
        // Compared by equality with the last checked list, so an unchanged list is not warned
        // about again.
        if (placements == this.placements) return
        this@AdLoader3.placements = placements

        placements.forEach { placement ->
            placement.config?.refreshTimeout?.let {
                // A refreshTimeout of 5 becomes 5 seconds before it is compared with
                // SHORT_TIMEOUT.
                val timeout = it.seconds
                if (timeout < QuickTimeouts.SHORT_TIMEOUT) logError(ba2.a(byteArrayOf(), 225) + env.name + ba2.a(byteArrayOf(), 9) + timeout + ba2.a(byteArrayOf(), 209) + QuickTimeouts.SHORT_TIMEOUT + ba2.a(byteArrayOf(), 107) + placement.id)
            }
            placement.config?.minRefreshTimeout?.let {
                val timeout = it.seconds
                if (timeout < QuickTimeouts.LONG_TIMEOUT) logError(ba2.a(byteArrayOf(), 74) + env.name + ba2.a(byteArrayOf(), 76) + timeout + ba2.a(byteArrayOf(), 191) + QuickTimeouts.LONG_TIMEOUT + ba2.a(byteArrayOf(), 42) + placement.id)
            }
        }
    }

    /**
     * Runs in this order: prune loaders, create and fetch new ones, check durations, then
     * prefetch.
     */
    private suspend fun refresh() {
        val placements = getPlacements()

        // Clear loaders for removed settings
        val placementIds =  placements.map { it.id }.toSet()
        loaders.keys.retainAll(placementIds)

        // Create loaders for added settings
        placements.forEach { placement ->
            if (placement.id in loaders) return@forEach

            val component = (platform as AdPlatformImpl).component
            val factory = when (placement.mediationType) {
                AdMediationType.SYNCHRO -> component.syncSource
                AdMediationType.CONFIG -> component.configSource
            }
            // The native or regular request type follows this.env, while the format passed depends
            // on whether the placement has floors.
            val env = if (placement.hasFloors) fallbackEnv else env
            val loader = if (this.env.isNative) {
                factory.createNativeRequest(placement.id, env)
            } else {
                factory.createRequest(placement.id, env)
            }
            loader.fetch()
            loaders[placement.id] = loader
        }

        // warn about too low refresh durations
        checkDurations(placements)

        loadFirst(placements)
    }

    /**
     * Makes one fetchWithState call and maps its state to either FlagOutcome or LoadedBanner.
     */
    private suspend fun loadWithRetry(
        placement: AdBannerLoaderItem,
        loader: StateSource,
        floor: Float?,
        floorIdx: Int?,
        label: LabeledValue?
    ): Any {
        val env = if (placement.hasFloors) fallbackEnv else env
        val requestId = if (FlagChecker.check(RemoteConfig.app.logReqId)) idGenerator.generate(16) else null

        // Captured before this request, so it is true only when some placement already held a
        // stored result.
        val hasPlacement = results.isNotEmpty()

        // The prefetched result is passed only to amazonEnabled placements.
        val pendingResultLocal = pendingResult.takeIf {
            placement.amazonEnabled?.value == true
        }
        
        // extra request data, each field filled only when its flag allows it
        val contextProvider = requestContextProvider as DefaultRequestContextProvider
        val logOthers = FlagChecker.check(RemoteConfig.app.logDataOthers)
        // The data is null only when both flags are off. Disabled fields become empty strings, so
        // each value keeps its position in the joined string.
        val extraData = if (!logOthers && requestId == null) {
            null
        } else {
            val component = contextProvider.component
            val sessionNumber = if (logOthers) component.sessionInfo.number.toString() else ""
            val installId = if (logOthers) component.installInfo.id() else ""
            val playTime = if (logOthers) {
                val timer = component.playTimer
                // Update and read happen under the timer's lock, so the elapsed value is read
                // right after this update.
                val elapsed = synchronized(timer) {
                    timer.update()
                    timer.elapsed
                }
                elapsed.inWholeSeconds.toString()
            } else {
                ""
            }
            val appVersion = if (logOthers) component.appInfo.version() else ""
            val reqId = requestId ?: ""
            val primaryUserId = if (logOthers) component.userIds.primary.getOrEmpty() else ""
            val secondaryUserId = if (logOthers) component.userIds.secondary.getOrEmpty() else ""
            val random = component.uuidGenerator.random
            val currentTimeMillis = System.currentTimeMillis()
            // Masking and then setting the sign bit makes the top two bits binary 10, which
            // java.util.UUID reports as variant 2.
            val leastBits = random.nextLong() and 0x3fffffffffffffffL or Long.MIN_VALUE
            // time-seeded high half with the version 4 bits set
            val mostBits = ((currentTimeMillis shl 16) xor (6364136223846793005L * leastBits + 1442695040888963407L)) and
                0xf000L.inv() or 0x4000L
            val requestUuid = UUID(mostBits, leastBits).toString()
            mutableListOf(
                RequestDataFormat.HEADER, sessionNumber, installId, playTime, appVersion,
                reqId, primaryUserId, secondaryUserId, requestUuid
            ).joinToString(ba2.a(byteArrayOf(), 9))
        }

        val badCpmFilter = placement.badCpmFilter?.value
        val badCpmCoef = placement.badCpmFilterCoefficient
        val badCpmNetworks = placement.badCpmFilterNetworks

        val strategy = AdRequest2(floor, pendingResultLocal, extraData,
            badCpmFilter, badCpmCoef, badCpmNetworks)

        // Starts as the current duration and is replaced by getDiff with the time the request
        // took.
        var timestamp = currentDuration.value
        val attempt = attempt
        logger.log(ba2.a(byteArrayOf(), 61) + env.name + ba2.a(byteArrayOf(), 161) + placement.id + ba2.a(byteArrayOf(), 249) + floor + ba2.a(byteArrayOf(), 223) + floorIdx + ba2.a(byteArrayOf(), 121) + attempt)
        events.emit(AdRequestEvent(placement.id, env, placement.mediationType, floor, floorIdx, attempt))

        val i = loader.fetchWithState(strategy)
        logger.log(ba2.a(byteArrayOf(), 142) + env.name + ba2.a(byteArrayOf(), 64) + placement.id + ba2.a(byteArrayOf(), 83) + floor + ba2.a(byteArrayOf(), 175) + i)

        // LoadedResult is the failure branch: its result carries the error, and only its error
        // flag reaches the caller.
        return when (i) {
            is LoadedResult -> {
                val error = i.result
                timestamp = timeDiffer.getDiff(timestamp)
                
                logger.error(ba2.a(byteArrayOf(), 71) + env.name + ba2.a(byteArrayOf(), 51) + error + ba2.a(byteArrayOf(), 72) + placement.id + ba2.a(byteArrayOf(), 57) + floor)
                events.emit(LoadFailedEvent(error, timestamp, placement.id, env, placement.mediationType, floor, floorIdx, attempt))
                FlagOutcome(error.error)
            }
            is BannerSuccess -> {
                val result = i.result

                // Stamps the floor, floor index, request id, attempt and label onto the controller
                // before it is stored.
                with (result) {
                    volume = floor
                    position = floorIdx
                    source = requestId
                    duration = attempt
                    callbacks = label
                }

                timestamp = timeDiffer.getDiff(timestamp)
                
                events.emit(LoadSuccessEvent(result.id(), requestId, timestamp, env, floor, floorIdx, attempt, label,
                    hasPlacement))

                LoadedBanner(result)
            }
        }
    }

    /**
     * Without floors, one request is made at minFloor, which may be null. Otherwise floors are
     * tried in order, stopping at the first LoadedBanner. With floors [3.0, 1.5], hasError true
     * and minFloor 0.5, the requests are 3.0, then 1.5, then 0.5, with floorDelay before each one
     * after the first.
     */
    private suspend fun loadWaterfall(placement: AdBannerLoaderItem,
                                        loader: StateSource,
                                        label: LabeledValue?): Any {

        val minFloor = placement.config?.minFloor
        val floors = placement.floors
        if (floors.isNullOrEmpty()) return loadWithRetry(placement, loader, minFloor, null, label)

        val withFloor = if (hasError && minFloor != null) {
            floors + minFloor
        } else {
            floors
        }

        var outcome: Any = FlagOutcome(false)
        withFloor.forEachIndexed { i, floor ->
            if (i > 0) {
                placement.floorDelay?.let {
                    val ms = it.toLong()
                    logger.log(ba2.a(byteArrayOf(), 238) + env.name + ba2.a(byteArrayOf(), 17) + ms + ba2.a(byteArrayOf(), 168) + placement.id)
                    // The Long argument is in milliseconds, matching startDelay.
                    delay(ms)
                    checkIsActive()
                }
            }
            outcome = loadWithRetry(placement, loader, floor, i, label)
            if (outcome is LoadedBanner) return outcome
        }
        return outcome
    }

    /**
     * Reads the settings on every call, so different steps of one pass can see different lists; a
     * missing list becomes empty.
     */
    private fun getPlacements(): List<AdBannerLoaderItem> {
        val adService = settings.config.adService
        val placements = if (env.isNative) adService.native else adService.banner
        return placements ?: emptyList()
    }

    /**
     * Sends the same message both to the error log and to analytics.
     */
    private fun logError(message: String) {
        logger.error(message)
        analytics.trackEvent(ba2.a(byteArrayOf(), 128), message = message)
    }
}
