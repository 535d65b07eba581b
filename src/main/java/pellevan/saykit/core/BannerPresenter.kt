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
    private val listener: PlacementListener,
    presenterSource: ServiceLocator,
) : StateSource, ServiceLocator by presenterSource {
    private var started = false
    private var lastRequest: AdRequest2? = null

    override suspend fun fetch() {
        if (started) return
        (logger as LoggerImpl).info(decodeString(byteArrayOf(), 197) + placement + decodeString(byteArrayOf(), 49) + listener)
        started = true
    }

    override suspend fun fetchWithState(request: AdRequest2): AdLoadResult {
        check(started) { decodeString(byteArrayOf(), 239) }

        lastRequest = request

        val banner = newInstance(decodeString(byteArrayOf(), 24), context) as View
        invokeMethod(banner, decodeString(byteArrayOf(), 67), placement)

        invokeMethod(banner, decodeString(byteArrayOf(), 165), newInstance(decodeString(byteArrayOf(), 69), if (context.isTablet()) decodeString(byteArrayOf(), 254) else decodeString(byteArrayOf(), 133)))

        var bannerRevenue: Double? = null
        var bannerImpressionData: String? = null

        val events = MutableSharedFlow<AdComposable.Event>(0, 8, BufferOverflow.DROP_OLDEST)

        val clickListener = createProxy(decodeString(byteArrayOf(), 152)) { _, args ->
            val micros = args[0]!!
            bannerRevenue = micros.microsToSeconds()
            bannerImpressionData = micros.stateName()

            val ad = createAd(invokeMethod(banner, decodeString(byteArrayOf(), 14)), decodeString(byteArrayOf(), 140))
            ad?.updateRevenue(
                revenue = micros.microsToSeconds(),
                impressionData = micros.stateName()
            )

            events.tryEmit(ClickEvent(ad = ad ?: return@createProxy))
        }

        invokeMethod(banner, decodeString(byteArrayOf(), 214), clickListener)

        val stateListener = AdCallbacks(
            onLoaded = {
                val ext = createAd(invokeMethod(banner, decodeString(byteArrayOf(), 213)), decodeString(byteArrayOf(), 119))

                events.tryEmit(LoadedState(ad = ext ?: return@AdCallbacks))
            },
            onFetchFailed = { error ->
                events.tryEmit(LoadedEvent(AdError2(error, placement)))
            },
            onImpression = {
                val ext = createAd(invokeMethod(banner, decodeString(byteArrayOf(), 243)), decodeString(byteArrayOf(), 200))

                ext?.let {
                    val actualRevenue = bannerRevenue ?: it.normalizedRevenue ?: it.revenue
                    val actualImpressionData = bannerImpressionData ?: it.revenuePrecision
                    it.updateRevenue(actualRevenue , actualImpressionData)
                    events.tryEmit(FlowEvent(it))
                }
            }
        )
        invokeMethod(banner, decodeString(byteArrayOf(), 44), stateListener)

        val builder = newInstance(decodeString(byteArrayOf(), 116))
        val classType = Class.forName(decodeString(byteArrayOf(), 172))
        invokeMethod(builder, decodeString(byteArrayOf(), 230), classType, Bundle().apply {
            putString(PRICE_FLOOR_KEY, request.priceFloor?.toFloat()?.times(100f)?.roundToInt()?.getAsString())
        })
        val adRequest = invokeMethod(builder, decodeString(byteArrayOf(), 16))

        // the banner starts loading once the flow is subscribed
        val flow = events.onSubscription {
            invokeMethod(banner, "loadAd", adRequest)
        }
        val firstEvent = flow.filterIsInstance<LoadOutcome>().first()

        return when (firstEvent) {
            is LoadedEvent -> {
                (viewProvider as LoginStateManager).hideOverlay()

                withContext(context = ((flags as DefaultFlags).dispatcherFlow.value as MainCoroutineDispatcher)) {
                    invokeMethod(banner, "destroy")
                }

                LoadedResult(meta = firstEvent.meta)
            }
            is LoadedState -> {
                (viewProvider as LoginStateManager).showOverlay()
                val impressionEvents = events.filterIsInstance<FlowEvent>()
                val impressions = flow { emitAll(impressionEvents) }
                val clickEvents = events.filterIsInstance<ClickEvent>()
                val clicks = flow { emitAll(clickEvents) }
                BannerSuccess(AdViewWrapper(firstEvent.ad, impressions, clicks, listener, banner, this))
            }
        }
    }

    fun createAd(
        ad: Any?,
        eventName: String,
    ): YwImpl? = if (ad != null)
        YwImpl(
            revenue = ad,
            adImpFormat = if (context.isTablet()) AdPlacement.Leader else AdPlacement.Banner,
            placement = placement,
            request = lastRequest?.let { AdRequestFactory.create(adRequest = it, placementListener = listener) },
        )
    else {
        val logText = decodeString(byteArrayOf(), 212) + eventName + decodeString(byteArrayOf(), 58) + placement
        (logger as LoggerImpl).error(logText)
        debugLog.log(decodeString(byteArrayOf(), 45), errorMessage = logText)

        null
    }
}
