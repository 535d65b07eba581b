/*
 * Loads and shows ads for one placement, keeping one ad instance per request id in loadedAds.
 * start marks the loader active and registers its first request. loadAdsFrom then takes the
 * placement's request from config, registers it through loadRequest, and either returns a ready ad
 * or tries each price step through awaitAndReport until one succeeds. awaitAndReport turns each
 * load result into ad info or a tracked failure, pausing between failed steps. Every event from a
 * created instance is forwarded as a Unit signal on events, and the environment services are read
 * through the wrapped environment.
 */
package pellevan.saykit.core

import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

class AdLoader2(
    val placement: AdType,
    environment: AdEnvironmentImpl,
): AdEnvironment by environment {
    val environment: AdEnvironment = environment
    /**
     * Only start sets this, and loadAdsFrom returns null while it is false.
     */
    var started: Boolean = false
    /**
     * This is cleared to null when a request carries stopFlag, so loadAdsFrom then returns null
     * and canShow falls back to its defaults.
     */
    var currentRequest: AdRequest4? = null
    var bypassFallback: Boolean = false
    /**
     * With 8 extra slots and DROP_OLDEST, emit never suspends, and old signals are lost when
     * subscribers lag, so events only tells that something changed and not how many times.
     */
    val mutableEvents: MutableSharedFlow<Unit> = MutableSharedFlow(
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * This is stamped once per loadAdsFrom call, so it measures time across all price steps, not
     * just one step.
     */
    var requestStartTime: Duration = Duration.ZERO
    /**
     * Keyed by request id in loadRequest, while showAd looks entries up by the selection's ad unit
     * id.
     */
    val loadedAds: ConcurrentHashMap<String, AdInstance> = ConcurrentHashMap()
    val events: SharedFlow<Unit> = mutableEvents.asSharedFlow()

    /**
     * i is passed unchanged as loadRetry to every step. For prices [1.0, 0.5] there are two
     * attempts with priorities 0 and 1, and only the second counts as last.
     */
    suspend fun loadAdsFrom(i: Int): AdInfo2? {
        if (!started) {
            return null
        }

        this.logger.log(StringDecoder.decode(byteArrayOf(), 26) + placement + StringDecoder.decode(byteArrayOf(), 199))
        requestStartTime = this.currentDuration.value
        // The cast throws ClassCastException unless adProvider is a ConfigController, and a
        // placement without a request ends the call with null.
        val r = (this.adProvider as ConfigController).config.forPlacement(placement).request ?: run {
            return null
        }
        loadRequest(r)
        // This is read again after loadRequest because a stopFlag on the request clears it.
        val curr = currentRequest ?: run {
            return null
        }
        val ai = loadedAds[curr.id] ?: run {
            return null
        }
        // A ready instance returns its cached ad without any initial delay or price steps.
        val loadedAd = if (ai.isReady) {
            this.logger.log(
                StringDecoder.decode(byteArrayOf(), 184) + placement + StringDecoder.decode(byteArrayOf(), 148) +
                    ai.adUnitId + StringDecoder.decode(byteArrayOf(), 120)
            )
            ai.loadedAd
        } else {
            r.initialDelay?.also {
                this@AdLoader2.logger.log(
                    StringDecoder.decode(byteArrayOf(), 12) + placement + StringDecoder.decode(byteArrayOf(), 241) +
                        it + StringDecoder.decode(byteArrayOf(), 132)
                )
                delay(it)
            }

            // With no prices there is a single attempt, using a null price and a null priority.
            val prices = r.prices ?: listOf(null)
            prices.forEachIndexed { priority, price ->
                // Only the last price step reports a failed request
                val noMoreRequests = priority == prices.lastIndex
                val ld = awaitAndReport(
                    instance = ai,
                    price = price,
                    priority = priority.takeIf { price != null },
                    isLast = noMoreRequests,
                    delayAfterFailure = r.stepDelay,
                    ignoreCached = r.flag?.value,
                    maxAge = r.maxAge,
                    uris = r.sources,
                    loadRetry = i
                )
                // forEachIndexed is inline, so this return leaves loadAdsFrom itself with the
                // first ad that loaded.
                if (ld != null) {
                    return ld
                }
            }

            // Reached only when every price step returned null.
            null
        }
        return loadedAd
    }

    suspend fun awaitAndReport(
        instance: AdInstance,
        price: Float?,
        priority: Int?,
        isLast: Boolean,
        delayAfterFailure: Long?,
        ignoreCached: Boolean?,
        maxAge: Long?,
        uris: List<ImpressionUri?>?,
        loadRetry: Int
    ): AdInfo2? {
        val request = AdInfo(
            adType = AdKind.DEFAULT,
            startTime = requestStartTime,
            price = price,
            priority = priority,
            expiry = null,
            ignoreCached = ignoreCached,
            maxAge = maxAge,
            uris = uris,
            loadRetry = loadRetry
        )
        // This is the start time of this single step, while requestStartTime covers the whole
        // loadAdsFrom call.
        val startTime = this@AdLoader2.currentDuration.value
        val result = instance.load(request)
        return when (result) {
            is AdResultSuccess -> {
                result.info
            }
            is AdResultLoaded -> {
                // The last step always tracks its failure, timed from requestStartTime, and does
                // not wait afterwards.
                if (isLast) {
                    val delay = this@AdLoader2.timeDiffer.getDiff(requestStartTime)
                    this@AdLoader2.eventTracker.track(
                        StringDecoder.decode(byteArrayOf(), 164),
                        delay.inWholeSeconds.toInt(),
                        placement.code,
                        NetworkFactory.indexOf(AdKind.DEFAULT),
                        AdErrorJson.toJson(result.meta, result.details),
                    )
                } else {
                    // Earlier steps report only reportable failures, unless the skip flag is set.
                    // The time is measured for this step alone, so a step started 3.7 s ago
                    // reports 3.
                    if (result.meta.isReportable) {
                        val storage = this@AdLoader2.storage as ConfigProvider
                        if (!isTrue(storage.config.flags.skipFailedLoadEvents())) {
                            val delay = this@AdLoader2.timeDiffer.getDiff(startTime)
                            this@AdLoader2.eventTracker.track(
                                StringDecoder.decode(byteArrayOf(), 117),
                                delay.inWholeSeconds.toInt(),
                                placement.code,
                                NetworkFactory.indexOf(AdKind.DEFAULT),
                                AdErrorJson.toJson(result.meta, result.details),
                            )
                        }
                    }

                    // The pause happens after every failed step except the last, whether or not
                    // the failure was reported.
                    delayAfterFailure?.let { delay(it) }
                }

                null
            }
        }
    }

    suspend fun loadRequest(request: AdRequest4) {
        // A stop flag clears currentRequest and returns without creating an instance.
        if (request.stopFlag?.value == true) {
            this.logger.log(StringDecoder.decode(byteArrayOf(), 59) + placement + StringDecoder.decode(byteArrayOf(), 70))
            currentRequest = null
            return
        }

        // This is set before the duplicate check, so a known id only switches the current request.
        currentRequest = request
        if (loadedAds.containsKey(request.id)) {
            return
        }

        val instance = (this.adSource as DelegatingStoreSource)
            .selectStore(request.adapterKey)
            .createAd(placement, request.id)
        instance.load()
        // The collector is launched in the environment scope, so it keeps forwarding after this
        // call returns.
        this.scope.launch { instance.events.collect { mutableEvents.emit(Unit) } }
        loadedAds[request.id] = instance
    }

    suspend fun start(request: AdRequest4?) {
        this.logger.log(StringDecoder.decode(byteArrayOf(), 110) + placement + StringDecoder.decode(byteArrayOf(), 55) + request)
        // A null request leaves started false, and a second call after a successful start does
        // nothing.
        if (request == null) {
            return
        }

        if (started) {
            return
        }
        started = true

        loadRequest(request)
    }

    suspend fun showAd(
        selection: AdSelection,
        showId: String?
    ) {
        val ai = loadedAds[selection.ad.details.adUnitId]
        // A missing or unready instance is logged and tracked with zero values, and nothing is
        // shown.
        if (ai == null || !ai.isReady) {
            logger.warn(StringDecoder.decode(byteArrayOf(), 180) + placement + StringDecoder.decode(byteArrayOf(), 113) + showId)
            eventTracker.track(
                StringDecoder.decode(byteArrayOf(), 4),
                0,
                0,
                0,
                StringDecoder.decode(byteArrayOf(), 53) + placement.displayName +
                    StringDecoder.decode(byteArrayOf(), 157) + selection.ad.details.adUnitId
            )
            return
        }

        // A new show instance is built from the selection's network, its price and showId, then
        // handed to the ready ad.
        val instance = this.requestFactory.createInstance(placement, selection.ad.details.networkName, showId, selection.calculatePrice(), null)
        ai.show(instance)
    }

    /**
     * The explicit overrides read each service through the environment field.
     */
    override val logger: Logger
        get() = environment.logger

    /**
     * With no request, shouldShow counts as false and shouldHide as true. So canShow(false)
     * returns bypassFallback, and canShow(true) returns false.
     */
    fun canShow(mustShow: Boolean): Boolean {
        val request = currentRequest
        val canShow = request?.policy?.shouldShow?.value ?: false
        val canHide = request?.policy?.shouldHide?.value ?: true
        if (mustShow && !canShow) {
            return false
        }
        return bypassFallback || !canHide
    }

    override val requestFactory: AdSdk
        get() = environment.requestFactory

    override val eventTracker: Analytics
        get() = environment.eventTracker

    override val storage: DebugSettings
        get() = environment.storage

    override val scope: CoroutineScope
        get() = environment.scope

    override val currentDuration: CurrentDuration
        get() = environment.currentDuration

    override val timeDiffer: TimeDiffer
        get() = environment.timeDiffer

    override val adProvider: ConfigProvider6
        get() = environment.adProvider

    override val adSource: AdapterRegistry
        get() = environment.adSource
}
