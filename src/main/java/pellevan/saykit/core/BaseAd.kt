/*
 * Wraps one ad unit as an AdInstance that loads, shows and reports results through a shared event
 * stream. loadAd holds a mutex, records the request and its start time, builds a request object
 * from the price and extras, and only then lets the subclass's loadWith run. It returns the first
 * value of LoadResultFlow over the event stream, mapping Event to success and LoadError2 to a
 * failure result. Subclass callbacks call the emit methods, which update loadedAd and push events.
 * start must run before loadAd, or the load throws.
 */
package pellevan.saykit.core

import android.app.Activity
import android.os.Bundle
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.util.asString

abstract class BaseAd(
    override val adUnitId: String,
    private val adContext: CoreComponents
) : AdInstance, CoreComponents by adContext {

    /**
     * Set once by start; loadAd throws while it is still false.
     */
    private var started = false
    /**
     * Request of the most recent loadAd; every emit method copies its metadata, so events carry
     * the latest request's details.
     */
    private var lastRequest: AdInfo? = null
    override var loadedAd: LoadedAd? = null
        private set
    private val loadMutex = Mutex()
    /**
     * Holds the request's startTime, or the clock value when that is null, and is passed into each
     * LoadedAd.
     */
    private var timeout: Duration = Duration.ZERO
    /**
     * Set to the clock value at each impression and stored in the LoadedAd built then.
     */
    private var requestTime: Duration = Duration.ZERO

    private val extras = mutableMapOf<String, Any>()
    /**
     * With no replay, only collectors subscribed at emit time see an event; 8 extra slots then
     * DROP_OLDEST mean tryEmit never suspends for lack of space.
     */
    private val sharedEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val events: Flow<Any> = sharedEvents.asSharedFlow()
    override val currentDuration: CurrentDuration
        get() = adContext.currentDuration

    abstract fun getTag(): String
    abstract fun getFormat(): AdType
    abstract fun isReady(): Boolean
    abstract suspend fun showOn(activity: Activity)
    abstract suspend fun loadWith(bundle: Any)

    override fun isReadyForShow() = isReady()

    /**
     * Only the first call sets started and logs; later calls return at once.
     */
    override suspend fun start() {
        if (started) {
            return
        }
        started = true
        val message = StringDecoder.decode(byteArrayOf(), 122) + getTag() + StringDecoder.decode(byteArrayOf(), 108) + adUnitId
        getLogger().info(message)
    }

    override suspend fun showAd(placement: String) {
        // If not ready, it logs a warning, tracks an event and returns without showing anything.
        if (!isReady()) {
            val message = StringDecoder.decode(byteArrayOf(), 202) + getTag() + StringDecoder.decode(byteArrayOf(), 150) + adUnitId
            getLogger().warn(message)
            getEventTracker().track(StringDecoder.decode(byteArrayOf(), 229), message = message)
            return
        }
        // The activity comes from the storage's current-activity flow through ActivityAwaiter
        // before showing on it.
        val activity = ActivityAwaiter.await(adContext.getStorage().getCurrentActivityFlow())
        showOn(activity)
    }

    override fun release() {}

    override suspend fun loadAd(request: AdInfo): AdResult {
        // The mutex serializes loads, so lastRequest and timeout describe one request at a time.
        return loadMutex.withLock {
            if (!started) {
                throw IllegalStateException(StringDecoder.decode(byteArrayOf(), 73))
            }

            lastRequest = request
            timeout = request.startTime ?: adContext.currentDuration.value

            val bundle = buildBundle(request)
            // loadWith runs in onSubscription, after the collector is registered, so a result
            // emitted during loading is not missed despite replay being 0.
            val flow = sharedEvents.onSubscription {
                loadWith(bundle)
            }

            // first() stops collecting after one value; any value other than Event or LoadError2
            // throws.
            when (val result = LoadResultFlow(flow).first()) {
                is Event -> AdResultSuccess(result.ad)
                is LoadError2 -> AdResultLoaded(result.error, AdMetaDetails(request.price, request.priority, request.attempt, request.label, request.network))
                else -> throw IllegalStateException(StringDecoder.decode(byteArrayOf(), 182) + result)
            }
        }
    }

    fun buildBundle(request: AdInfo): Any {
        val bundle = Bundle()
        // Price in hundredths, passed as a string
        val value = request.price?.let { (it * 100.0f).roundToInt().asString }
        bundle.putString(ReflectionHelper.defaultName, value)
        // Extras are stored via toString and are written after the price, so an extra with the
        // same key replaces it.
        extras.forEach { (key, value) ->
            bundle.putString(key, value.toString())
        }

        // The request object is created and filled through reflection
        val constructor = Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 21))
        Reflection2.invokeMethod(
            constructor,
            StringDecoder.decode(byteArrayOf(), 109),
            Class.forName(StringDecoder.decode(byteArrayOf(), 210)),
            bundle
        )

        return Reflection2.invokeMethod(constructor, StringDecoder.decode(byteArrayOf(), 97))
    }

    /**
     * Returns the held ad, or logs an error and tracks an event naming the placement and unit,
     * then returns null.
     */
    fun findLoadedAd(placement: String): LoadedAd? {
        return loadedAd ?: run {
            val message = StringDecoder.decode(byteArrayOf(), 111) + getTag() + StringDecoder.decode(byteArrayOf(), 63) + placement + StringDecoder.decode(byteArrayOf(), 126) + adUnitId
            getLogger().error(message)
            getEventTracker().track(StringDecoder.decode(byteArrayOf(), 251), message = message)
            null
        }
    }

    /**
     * When an ad is held, emits AdShowFailedEvent with the error wrapped with the unit id;
     * loadedAd is cleared either way.
     */
    fun emitLoaded(ad: Any) {
        findLoadedAd(StringDecoder.decode(byteArrayOf(), 105))?.let {
            sharedEvents.tryEmit(AdShowFailedEvent(AdError2(ad, adUnitId), it, lastRequest?.let { request ->
                AdMetaDetails(request.price, request.priority, request.attempt, request.label, request.network)
            }, adContext.currentDuration.value))
        }
        loadedAd = null
    }

    fun emitError(error: Any) {
        getLogger().info(StringDecoder.decode(byteArrayOf(), 23) + getTag() + StringDecoder.decode(byteArrayOf(), 207) + adUnitId + StringDecoder.decode(byteArrayOf(), 87) + error)
        sharedEvents.tryEmit(LoadError2(AdError2(error, adUnitId)))
    }

    /**
     * Builds a LoadedAd from lastRequest, defaulting to OtherAdNetwork(null) and attempt 0, stores
     * it and emits Event, which a pending loadAd turns into AdResultSuccess.
     */
    fun emitImpression(ad: Any) {
        getLogger().info(StringDecoder.decode(byteArrayOf(40), 115) + getTag() + StringDecoder.decode(byteArrayOf(), 103) + adUnitId + StringDecoder.decode(byteArrayOf(), 66) + ad)
        requestTime = adContext.currentDuration.value

        // This when must cover every AdType value, so adding a format needs a branch here.
        val format = when (getFormat()) {
            AdType.Interstitial -> AdPlacement.Interstitial
            AdType.Rewarded -> AdPlacement.Rewarded
        }

        val loaded = LoadedAd(
            AdmobRevenueInfo(ad, format, adUnitId, lastRequest?.let { request ->
                AdSettings(request.isFallback, request.timestamp, request.network, request.price, request.tags)
            }),
            lastRequest?.network ?: OtherAdNetwork(null),
            lastRequest?.attempt ?: 0,
            timeout,
            requestTime,
            lastRequest?.price,
            lastRequest?.priority,
            lastRequest?.label,
            lastRequest?.expectedPrice,
            lastRequest?.multiplier
        )
        loadedAd = loaded

        sharedEvents.tryEmit(Event(loaded))
    }

    fun emitClick(ad: Any) {
        val message = StringDecoder.decode(byteArrayOf(), 145) + getTag() + StringDecoder.decode(byteArrayOf(), 215) + adUnitId +
                StringDecoder.decode(byteArrayOf(), 211) + Reflection2.invokeMethod(ad, StringDecoder.decode(byteArrayOf(), 193)) +
                StringDecoder.decode(byteArrayOf(), 41) + Reflection2.invokeMethod(ad, StringDecoder.decode(byteArrayOf(), 37))

        getLogger().info(message)
        findLoadedAd(StringDecoder.decode(byteArrayOf(), 88))?.let {
            // The price is read before updateRevenue, so the ReadyEvent carries the value from
            // before this update.
            val revenue = BidJsonSerializer.priceOf(it.revenueInfo)
            it.revenueInfo.updateRevenue(ReflectionHelper.microsToSeconds(ad), ReflectionHelper.lookupValue(ad))
            loadedAd = it
            sharedEvents.tryEmit(ReadyEvent(it, revenue))
        }
    }

    /**
     * If an ad is held, emits ReadyEvent2 with the current time; loadedAd is cleared either way.
     */
    fun clearLoadedAd() {
        findLoadedAd(StringDecoder.decode(byteArrayOf(), 232))?.let {
            sharedEvents.tryEmit(ReadyEvent2(it, adContext.currentDuration.value))
        }
        loadedAd = null
    }

    /**
     * The value is read by the next buildBundle; a repeated key replaces the old value.
     */
    override fun setExtra(key: String, value: Any) {
        extras[key] = value
    }
}
