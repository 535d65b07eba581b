/*
 * Manages one ad unit for an ad SDK. Subclasses supply the SDK hooks, and handleEvent turns SDK
 * callbacks into AdEvent values on a shared flow while it tracks the current loadedAd record. A
 * load runs under a mutex: it stores the request, subscribes to the flow, starts requestLoad and
 * waits for the first event, which is a load or error event emitted by handleEvent. The stored
 * request and its start time go into the AdInfo2 records that createLoadedAd builds. showAd waits
 * for an activity from storage before it calls show.
 */
package pellevan.saykit.core

import android.app.Activity

import kotlin.time.Duration

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import pellevan.shared.util.asString

/**
 * Members not declared here, such as logger, eventTracker, storage and currentDuration, come from
 * host through CoreComponents delegation.
 */
internal abstract class BaseAdController(
    final override val adUnitId: String,
    private val host: CoreComponents,
) : AdInstance, CoreComponents by host {
    /**
     * Only one performLoadSuspend can await the flow at a time; a second concurrent load would
     * overwrite loadRequest, and both would take the same first event.
     */
    private val lock: Mutex = Mutex()
    /**
     * Set at the start of each load from the request's startDuration, or from the clock when that
     * is null. It is copied into new records by createLoadedAd.
     */
    private var loadDuration: Duration = Duration.ZERO
    /**
     * Stays null until the first load. While it is null, the settings and metadata built from it
     * are null, and createLoadedAd falls back to DefaultIndex(null) and attempt 0.
     */
    private var loadRequest: AdInfo? = null
    /**
     * Set by the first handleEvent branch and by updateLoadedAd. It is cleared on finish, on a
     * load error, and after a show result if the ad is not showing.
     */
    final override var loadedAd: AdInfo2? = null
        private set
    /**
     * Clock value taken by the first handleEvent branch just before it builds a record, and passed
     * into that record by createLoadedAd.
     */
    private var lastShowTime: Duration = Duration.ZERO

    /**
     * With replay 0, collectors see only events emitted after they subscribe, and events emitted
     * with no collector are dropped. DROP_OLDEST lets tryEmit succeed without suspending; a slow
     * collector loses the oldest of more than 8 buffered events.
     */
    private val eventFlow = MutableSharedFlow<AdEvent>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    final override val events: Flow<AdEvent> = eventFlow.asSharedFlow()

    /**
     * SDK-specific hooks that each subclass implements; the helpers in the companion call them.
     */
    abstract fun isShowing(): Boolean
    abstract fun isLoaded(): Boolean
    abstract fun setOnLoaded(onLoaded: (Any) -> Unit)
    abstract fun setOnError(onError: (Any?, Any) -> Unit)
    abstract fun getNetworkName(): String
    abstract fun onEvent(eventName: String, args: Any?)
    abstract fun reportError(place: String?)
    abstract fun notifyStatus(status: String, error: String?)
    abstract fun requestLoad()
    abstract fun show(activity: Activity, place: String)

    final override fun isActive(): Boolean = isShowing()

    /**
     * The record is kept while the ad is showing, so a show result that arrives mid-display does
     * not drop the record in use.
     */
    final override fun clearLoadedAd() {
        if (!isShowing() && loadedAd != null) {
            logger.warn(StringCipher.decode(byteArrayOf(), 207) + getNetworkName() + StringCipher.decode(byteArrayOf(), 87) + loadedAd?.ad?.adUnitId + StringCipher.decode(byteArrayOf(), 111))
            loadedAd = null
        }
    }

    /**
     * Routing is left to onEvent in the subclass.
     */
    final override fun handleCallback(event: String, args: Any?) {
        onEvent(event, args)
    }

    // Translates SDK callbacks into ad events.
    fun handleEvent(event: String, args: Array<out Any?>) {
        // The event name is compared with each decoded name, and unmatched names are ignored.
        // args[0] is the SDK ad object and args[1] the error or result; a null value throws a
        // NullPointerException and a short array throws an index error.
        when {
            // Replaces any previous record with a fresh one and emits LoadedEvent, which is the
            // event a pending performLoadInternal waits for.
            event == StringCipher.decode(byteArrayOf(), 63) -> {
                val ad = args[0]!!
                lastShowTime = currentDuration.value
                val loadedAdCurrent = createLoadedAd(AdImpression(ad, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId))
                loadedAd = loadedAdCurrent
                eventFlow.tryEmit(LoadedEvent(loadedAdCurrent))
            }

            // Reuses the current record, or builds an unstored one through getOrCreateLoadedAd,
            // which logs and tracks the gap.
            event == StringCipher.decode(byteArrayOf(), 126) -> {
                val ad = args[0]!!
                val loadedAdCurrent = getOrCreateLoadedAd(AdImpression(ad, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId), StringCipher.decode(byteArrayOf(), 2))
                val event = AdInfoEvent(loadedAdCurrent, currentDuration.value)
                eventFlow.tryEmit(event)
            }

            // The event is emitted before loadedAd is cleared, so it carries the record. Later
            // events then need the getOrCreateLoadedAd fallback.
            event == StringCipher.decode(byteArrayOf(), 251) -> {
                val ad = args[0]!!
                val loadedAdCurrent = getOrCreateLoadedAd(AdImpression(ad, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId), StringCipher.decode(byteArrayOf(), 47))
                val event = FinishedEvent(loadedAdCurrent, currentDuration.value)
                eventFlow.tryEmit(event)
                loadedAd = null
            }

            // Builds a bare impression and leaves loadedAd unchanged.
            event == StringCipher.decode(byteArrayOf(), 85) -> {
                val ad = args[0]!!
                val adImpression = AdImpression(ad, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId)
                val event = AdImpressionEvent(adImpression, currentDuration.value)
                eventFlow.tryEmit(event)
            }

            // If a record exists, it is dropped and LoadErrorWithAd is emitted. A pending load
            // accepts only LoadError2 as an error result; LoadErrorWithAd arriving first makes
            // performLoadInternal throw.
            event == StringCipher.decode(byteArrayOf(), 187) -> {
                val error = args[1]!!
                val adResponse = AdResponse(error, adUnitId)
                val loadedAdCurrent = loadedAd
                if (loadedAdCurrent != null) {
                    loadedAd = null
                    eventFlow.tryEmit(LoadErrorWithAd(adResponse, loadedAdCurrent))
                } else {
                    eventFlow.tryEmit(LoadError2(adResponse))
                }
            }

            // Request metadata is null if no load has run yet. clearLoadedAd afterwards keeps the
            // record if the ad is still showing.
            event == StringCipher.decode(byteArrayOf(), 99) -> {
                val ad = args[0]!!
                val result = args[1]!!
                val loadedAdCurrent = getOrCreateLoadedAd(AdImpression(ad, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId), StringCipher.decode(byteArrayOf(), 104))
                val adMetaDetails = loadRequest?.let { AdMetaDetails(it.extraValue, it.count, it.attempt, it.label, it.adResultHandler) }
                val resultInfo = AdResponse(result, adUnitId)
                val event = ShowResultEvent(resultInfo, loadedAdCurrent, adMetaDetails, currentDuration.value)
                eventFlow.tryEmit(event)
                clearLoadedAd()
            }
        }
    }

    /**
     * Each optional field is read from loadRequest, so a null request gives nulls plus the
     * DefaultIndex and 0 fallbacks.
     */
    fun createLoadedAd(ad: Ad) = AdInfo2(ad, loadRequest?.let { it.adResultHandler } ?: DefaultIndex(null), loadRequest?.let { it.attempt } ?: 0, loadDuration, lastShowTime, loadRequest?.let { it.extraValue }, loadRequest?.let { it.count }, loadRequest?.let { it.label }, loadRequest?.let { it.secondaryValue }, loadRequest?.let { it.weight })

    /**
     * The record built on the fallback path is returned but not stored in loadedAd, so each call
     * without a record logs, tracks and builds again.
     */
    fun getOrCreateLoadedAd(ad: Ad, reason: String): AdInfo2 {
        val currentAd = loadedAd
        return if (currentAd != null) {
            currentAd
        } else {
            val msg = StringCipher.decode(byteArrayOf(), 228) + getNetworkName() + StringCipher.decode(byteArrayOf(), 90) + reason + StringCipher.decode(byteArrayOf(), 130) + ad.adUnitId + StringCipher.decode(byteArrayOf(), 60)
            logger.warn(msg)
            // The warning text is passed in the appVersion argument of track.
            eventTracker.track(StringCipher.decode(byteArrayOf(), 89), appVersion = msg)
            createLoadedAd(ad)
        }
    }

    /**
     * Called from the error callback that setupAdInternal registers. It rebuilds the record around
     * currentAd and emits the old and new records as a pair.
     */
    fun updateLoadedAd(finallyBlock: Any?, currentAd: Any) {
        logger.info(StringCipher.decode(byteArrayOf(), 218) + getNetworkName() + StringCipher.decode(byteArrayOf(), 110) + finallyBlock + StringCipher.decode(byteArrayOf(), 55) + currentAd)
        val oldAd = loadedAd
        val timeRef = currentDuration.value
        val impression = AdImpression(currentAd, loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }, adUnitId)
        val newAd = if (oldAd != null) {
            // Keeps the handler, attempt and metadata of the old record, but passes null in the
            // load-duration slot and the current time in the show-time slot.
            AdInfo2(impression, oldAd.adResultHandler, oldAd.attempt, null, timeRef, oldAd.extraValue, oldAd.count, oldAd.label, oldAd.secondaryValue, oldAd.weight, oldAd.details)
        } else {
            createLoadedAd(impression)
        }
        loadedAd = newAd
        eventFlow.tryEmit(ShowEventPair(oldAd, newAd))
    }

    /**
     * Suspends until storage provides an activity, then calls show on it.
     */
    final override suspend fun showAd(placementId: String) {
        loadAd(this, placementId)
    }

    final override suspend fun ensureReady() {
        setupAdInternal(this)
    }

    final override suspend fun performLoadSuspend(loadRequest: AdInfo): AdLoadResult {
        return performLoadInternal(this, loadRequest)
    }

    companion object {
        private suspend fun loadAd(controller: BaseAdController, placement: String) {
            val activity = controller.storage.activity.await()
            controller.show(activity, placement)
        }

        /**
         * Does nothing when isLoaded() is true. Otherwise it logs, reports, sets status, and
         * registers the load and error callbacks.
         */
        private fun setupAdInternal(controller: BaseAdController) {
            val isInit = controller.isLoaded()
            if (isInit) {
                return
            } else {
                controller.logger.info(StringCipher.decode(byteArrayOf(), 41) + controller.getNetworkName() + StringCipher.decode(byteArrayOf(), 37) + controller.adUnitId)
                controller.reportError(controller.adUnitId)
                controller.notifyStatus(StringCipher.decode(byteArrayOf(), 88), StringCipher.decode(byteArrayOf(), 139))
                // Reads the previous eCPM before the ad is updated, preferring sdkEcpm and using
                // 0.0 when there is no record. A RevenueEvent then carries the updated record
                // together with this earlier value.
                controller.setOnLoaded { adId ->
                    val currentAd = controller.loadedAd?.ad
                    val previousEcpm = if (currentAd != null) {
                        val sdkEcpm = currentAd.sdkEcpm()
                        sdkEcpm ?: currentAd.ecpm()
                    } else {
                        0.0
                    }

                    val ad: Ad = controller.loadedAd?.ad ?: run {
                        val adInfo = controller.loadRequest?.let { AdSettings(it.displayTimeout, it.requiredFlags, it.adResultHandler, it.extraValue, it.storeValues) }
                        AdImpression(adId, adInfo, controller.adUnitId)
                    }
                    // Values are read from the SDK ad object by reflection.
                    val value = ReflectionUtils.call(adId, StringCipher.decode(byteArrayOf(), 232)) as Double
                    ad.update(value, ReflectionUtils.call(adId, StringCipher.decode(byteArrayOf(), 105)) as String)
                    val loadedAdCurrent = controller.loadedAd
                    loadedAdCurrent?.ad = ad
                    // Without a record, the fallback builds an unstored one, as it does in
                    // handleEvent.
                    val loadedAd = loadedAdCurrent ?: controller.getOrCreateLoadedAd(ad, StringCipher.decode(byteArrayOf(), 149))
                    controller.eventFlow.tryEmit(RevenueEvent(loadedAd, previousEcpm))
                }
                controller.setOnError { eventName, args ->
                    controller.updateLoadedAd(eventName, args)
                }
            }
        }

        private suspend fun performLoadInternal(controller: BaseAdController, loadRequest: AdInfo): AdLoadResult {
            return controller.lock.withLock {
                // The check runs under the lock and before any state is changed, so a throw here
                // leaves the previous request in place.
                val isInitError = controller.isLoaded()
                if (!isInitError) {
                    throw IllegalStateException(StringCipher.decode(byteArrayOf(), 115))
                }
                controller.logger.info(StringCipher.decode(byteArrayOf(), 103) + controller.getNetworkName() + StringCipher.decode(byteArrayOf(), 66) + loadRequest)
                // The request and start time are stored before requestLoad runs, so callbacks
                // during this load build records from this request.
                controller.loadRequest = loadRequest
                controller.loadDuration = loadRequest.startDuration ?: controller.currentDuration.value
                val customData = loadRequest.extraValue
                controller.notifyStatus(AdParamKeys.EXTRA_VALUE, customData?.asString)
                // The load is started once the event flow is subscribed to, then the first outcome is awaited.
                val asFlow = controller.eventFlow.onSubscription { controller.requestLoad() }
                // first() takes whatever event arrives first. A LoadedEvent gives success, a
                // LoadError2 gives a result with the request metadata, and any other event, such
                // as a revenue event, falls through to the throw.
                val loadResult = FlowWrapper(asFlow).first()
                when (loadResult) {
                    is LoadedEvent -> AdResultSuccess(loadResult.ad)
                    is LoadError2 -> {
                        AdResultLoaded(loadResult.error, AdMetaDetails(loadRequest.extraValue, loadRequest.count, loadRequest.attempt, loadRequest.label, loadRequest.adResultHandler))
                    }

                    else -> throw IllegalStateException(StringCipher.decode(byteArrayOf(), 23) + loadResult)
                }
            }
        }
    }
}
