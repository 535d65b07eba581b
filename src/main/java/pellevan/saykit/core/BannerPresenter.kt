/*
 * Loads a banner view through reflection for one placement and turns its callbacks into a single
 * load result. fetch must run once before fetchWithState. fetchWithState builds the view, wires a
 * paid-event proxy and a state-callback object into one shared event flow, builds a request
 * carrying the price floor, and then waits for the first load outcome. An error outcome destroys
 * the view on the main dispatcher. A loaded outcome returns a wrapper that exposes later
 * impression and click events from the same flow. createAd builds the AdInfo for each callback and
 * logs when the view returns nothing.
 */
package pellevan.saykit.core

import android.os.Bundle
import android.view.View
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.withContext
import pellevan.shared.util.getAsString
import pellevan.shared.util.isTablet
import kotlin.math.roundToInt

internal class BannerPresenter(
    private val placement: String,
    private val listener: AdFormat,
    @JvmField val presenterSource: AppComponent3,
) : StateSource, AppComponent3 by presenterSource {
    /**
     * Set by fetch. fetchWithState fails its check until then, and repeated fetch calls return
     * early.
     */
    private var started = false
    /**
     * Kept so that createAd can attach the most recent request to every AdInfo it builds.
     */
    private var lastRequest: AdRequest2? = null

    override suspend fun fetch() {
        if (started) return
        (logger as LoggerImpl).info(StringDecoder.decode(byteArrayOf(), 197) + placement + StringDecoder.decode(byteArrayOf(), 49) + listener)
        started = true
    }

    override suspend fun fetchWithState(request: AdRequest2): AdLoadResult {
        check(started) { StringDecoder.decode(byteArrayOf(), 239) }

        lastRequest = request

        val banner = Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 24), context) as View
        Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 67), placement)

        Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 165), Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 69), if (context.isTablet()) StringDecoder.decode(byteArrayOf(), 254) else StringDecoder.decode(byteArrayOf(), 133)))

        // Written by the paid-event proxy and read in the third state callback, which prefers
        // these values over the ones on the ad info.
        var bannerRevenue: Double? = null
        var bannerImpressionData: String? = null

        // No replay, room for 8 buffered events, and the oldest is dropped when full, so tryEmit
        // from callbacks never suspends. Events sent before anyone subscribes are lost, which is
        // why loading waits for subscription.
        val events = MutableSharedFlow<LegacyCallbacks>(0, 8, BufferOverflow.DROP_OLDEST)

        val clickListener = Reflection2.createProxy(StringDecoder.decode(byteArrayOf(), 152)) { _, args ->
            val micros = args[0]!!
            bannerRevenue = ReflectionHelper.microsToSeconds(micros)
            bannerImpressionData = ReflectionHelper.stateName(micros)

            val ad = createAd(Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 14)), StringDecoder.decode(byteArrayOf(), 140))
            ad?.updateRevenue(
                revenue = ReflectionHelper.microsToSeconds(micros),
                impressionData = ReflectionHelper.stateName(micros)
            )

            // When createAd returned null, the proxy returns null and no click event is sent.
            events.tryEmit(ClickEvent(ad = ad ?: return@createProxy null))
        }

        Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 214), clickListener)

        val stateListener = AdCallbacks(
            {
                val ext = createAd(Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 213)), StringDecoder.decode(byteArrayOf(), 119))

                events.tryEmit(LoadedState(ad = ext ?: return@AdCallbacks null))
            },
            { error ->
                events.tryEmit(LoadedEvent(AdError2(error, placement)))
            },
            {
                val ext = createAd(Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 243)), StringDecoder.decode(byteArrayOf(), 200))

                ext?.let {
                    // Falls back from the paid-event value to normalizedRevenue, then to revenue,
                    // so an impression still carries a figure when no paid event arrived first.
                    val actualRevenue = bannerRevenue ?: it.normalizedRevenue ?: it.revenue
                    val actualImpressionData = bannerImpressionData ?: it.revenuePrecision
                    it.updateRevenue(actualRevenue , actualImpressionData)
                    events.tryEmit(FlowEvent(it))
                }
            }
        )
        Reflection2.invokeMethod(banner, StringDecoder.decode(byteArrayOf(), 44), stateListener)

        val builder = Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 116))
        val classType = Class.forName(StringDecoder.decode(byteArrayOf(), 172))
        Reflection2.invokeMethod(builder, StringDecoder.decode(byteArrayOf(), 230), classType, Bundle().apply {
            // The floor is scaled by 100 and rounded, e.g. 0.25 becomes 25, before getAsString.
            // With no floor the key is put with null.
            putString(PRICE_FLOOR_KEY, request.priceFloor?.toFloat()?.times(100f)?.roundToInt()?.getAsString())
        })
        val adRequest = Reflection2.invokeMethod(builder, StringDecoder.decode(byteArrayOf(), 16))

        // the banner starts loading once the flow is subscribed
        val flow = events.onSubscription {
            Reflection2.invokeMethod(banner, "loadAd", adRequest)
        }
        // Suspends until the first LoadOutcome; events of other types are skipped by the filter.
        val firstEvent = flow.filterIsInstance<LoadOutcome>().first()

        return when (firstEvent) {
            is LoadedEvent -> {
                activityTracker.hideOverlay()

                // destroy runs on the main dispatcher taken from coroutineContexts, and the
                // function resumes afterwards.
                withContext(context = (coroutineContexts as CoroutineContextsImpl).main.value) {
                    Reflection2.invokeMethod(banner, "destroy")
                }

                LoadedResult(meta = firstEvent.error)
            }
            is LoadedState -> {
                activityTracker.showOverlay()
                // Later events are read from the same shared flow. Wrapping each in flow {} yields
                // a cold flow that subscribes only when collected.
                val impressionEvents = events.filterIsInstance<FlowEvent>()
                val impressions = flow { emitAll(impressionEvents) }
                val clickEvents = events.filterIsInstance<ClickEvent>()
                val clicks = flow { emitAll(clickEvents) }
                BannerSuccess(AdViewWrapper(firstEvent.ad, impressions, clicks, listener, banner, this))
            }
        }
    }

    /**
     * Returns null when the view gave no object, after logging the event name and placement as an
     * error and to analytics. Tablets get the Leader format, other devices Banner.
     */
    fun createAd(
        ad: Any?,
        eventName: String,
    ): AdInfo? = if (ad != null)
        AdInfo(
            source = ad,
            format = if (context.isTablet()) AdPlacement.Leader else AdPlacement.Banner,
            adUnitId = placement,
            request = lastRequest,
        )
    else {
        val logText = StringDecoder.decode(byteArrayOf(), 212) + eventName + StringDecoder.decode(byteArrayOf(), 58) + placement
        (logger as LoggerImpl).error(logText)
        analytics.logEvent(StringDecoder.decode(byteArrayOf(), 45), extra1 = logText)

        null
    }
}
