package pellevan.saykit.core

import android.view.View
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.withContext
import kotlin.time.Duration

// The parts that the native and banner ad presenters (NativeAdController, NativeAdPresenter,
// BannerPresenter) and their players (AdPlayerController) read.

/** Where a native or banner ad shows. */
enum class AdPlacement { Banner, Leader, Native }

/** A loaded native or banner ad, with its revenue as its paid events report it. */
interface Ad {
    val adUnitId: String
    val revenue: Double
    val normalizedRevenue: Double?
    val revenuePrecision: String

    fun updateRevenue(revenue: Double, impressionData: String)

    companion object {
        @JvmStatic
        fun toJson(ad: Ad): JsonObject = JsonObject().apply {
            addProperty("revenue", ad.revenue)
            addProperty("revenuePrecision", ad.revenuePrecision)
        }
    }
}

/** A presenter's loaded ad: the network's ad object ([source]) at [format], of the unit [adUnitId]. */
class AdInfo(@JvmField val source: Any, val format: AdPlacement, override val adUnitId: String, val request: AdRequest2?) : Ad {
    override var revenue: Double = 0.0
        private set
    /** No network settings normalize the revenue here (those of [AdmobRevenueInfo] stay out). */
    override val normalizedRevenue: Double? get() = null
    override var revenuePrecision: String = ""
        private set

    override fun updateRevenue(revenue: Double, impressionData: String) {
        this.revenue = revenue
        this.revenuePrecision = impressionData
    }
}

/** A presenter's load request: the price floor it asks for, and the outcome of the load before. */
class AdRequest2(val priceFloor: Double?, val lastResult: AdLoadResult?, val requestId: Any?, val customData: String?)

/** The outcome of a presenter's load. */
sealed interface AdLoadResult

/** The ad loaded, in its player. */
class BannerSuccess(val banner: AdPlayerController) : AdLoadResult

/** The load failed. */
class LoadedResult(val meta: AdError2) : AdLoadResult

/** Any of a presenter's ad events. */
interface BaseCallbacks

/** The first event of a load: loaded or failed. */
sealed interface LoadOutcome : LegacyCallbacks

class LoadedEvent(val error: AdError2) : LoadOutcome

/** The ad's impression. */
class FlowEvent(val ad: Ad) : LegacyCallbacks

/** The ad's paid event. */
class ClickEvent(val ad: Ad) : LegacyCallbacks

fun LegacyCallbacks.toShowEvent(): FlowEvent? = this as? FlowEvent

fun LegacyCallbacks.toUpdateEvent(): ClickEvent? = this as? ClickEvent

/** The impressions of a presenter's events. */
class StateFlowAdapter2(source: Flow<*>) : Flow<FlowEvent> by source.filterIsInstance<FlowEvent>()

/** The paid events of a presenter's events. */
class EventFlowAdapter(source: Flow<*>) : Flow<ClickEvent> by source.filterIsInstance<ClickEvent>()

/** The display states of the banner, as a native or banner ad loads (active) and shows (visible). */
val AppComponent3.activityTracker: DisplayState get() = DisplayState

/** The key of the price floor in the ad request's extras; the code doesn't tell it. */
const val PRICE_FLOOR_KEY = ""

/** An error's network. */
enum class AdapterKey { Admob }

/** A failed load's error, as [AdError2] gives it. */
interface AdMeta {
    fun getNetwork(): AdapterKey
    fun getAdUnitId(): String
    fun getCode(): Int
    fun getMessage(): String
    fun isInvalidRequest(): Boolean
    fun isInternalError(): Boolean
    fun isFatal(): Boolean
    fun isNetworkError(): Boolean

    /** A failure that [AdEventHandler2] doesn't track; no file tells which. */
    val isSilent: Boolean get() = false
}

// --- A web view ad's messages ([WebViewMessageProducer]) ---

/** The presenter of a web view ad; no file implements it. */
interface AdPresenter {
    val loadedAd: Ad?
    val placement: AdPlacement
    val adUnitId: String
    val services: Services

    interface Services {
        val eventRecorder: EventRecorder
    }
}

fun interface EventRecorder {
    fun record(payload: AdPayload)
}

/** The ad's details at [placement]. */
fun Ad.toAdDetails(placement: AdPlacement): JsonObject = Ad.toJson(this).apply { addProperty("placement", placement.name) }

/** A value of a web view ad's callback, with the ad's details. */
class AdPayload(val value: Any, val details: JsonObject?, val adUnitId: String)

/** The extra value of a web view ad's callback. */
class ExtraPayload(val value: Any, val adUnitId: String)

/** A web view ad's callback. */
sealed interface Message

class RecordedPayloadMessage(val payload: AdPayload) : Message

class PayloadMessage(val payload: AdPayload) : Message

class ExtraPayloadMessage(val extra: ExtraPayload) : Message

class CombinedPayloadMessage(val extra: ExtraPayload, val payload: AdPayload) : Message

class ListenerPayloadMessage(val payload: AdPayload) : Message

// --- The in-play ad's loader by hidden names ([AdPlayerEventSource]) ---

/** The in-play ad loader's events, which [AdEventHandler2] tracks. */
interface DebugEvent {
    /** Marks a load's start, which the loader skips. */
    object Error : DebugEvent
}

/** The ad loaded, [duration] after the load started. */
class TimedEvent(val ad: Ad, val duration: Duration) : DebugEvent

class InitEvent : DebugEvent

class ReadyEvent(val placement: String) : DebugEvent

class PlaybackEvent(val ad: Ad, val duration: Duration) : DebugEvent

class AdInfoEvent(val ad: Ad) : DebugEvent

/** What receives the in-play ad loader's events ([AdEventHandler2]). */
interface AdEventReceiver

/** The in-play ad's placement types that [AdEventHandler2] checks; the code doesn't tell their ids. */
enum class AdPlacementType(val id: Int) { InPlay(0), Mediation(1) }

/** Where [AdEventHandler2] reports a loaded in-play ad and its playback; no file tells what they do with them. */
object AdController {
    fun report(adUnitId: String, duration: Duration, code: Int, details: String) {}
}

object TimingTracker {
    fun record(format: AdFormat2, details: String) {}
}

val AppComponent3.overlay: AdController get() = AdController

val AppComponent3.timingTracker: TimingTracker get() = TimingTracker

/** The listener that the loader hands its hidden loader class: the loader's events go to [eventForwarder]. */
class AdListener(val eventForwarder: suspend (DebugEvent) -> Unit)

/** A load that failed and may be tried again. */
class RetryableError(val error: AdMeta) : BaseHolder3()

/** What a loaded ad's record ([EventRecord2]) is. */
interface EventTag

/** Writes a debug line of [tag], [message] and [extra]. */
fun Logger.d(tag: String, message: String, extra: String?) = (this as LogSink).debug("$tag $message ${extra.orEmpty()}")

/** Runs [block] on the main thread. */
suspend fun <T> AppComponent3.runInContext(block: () -> T): T = withContext((coroutineContexts as CoroutineContextsImpl).main.value) { block() }

// --- AppLovin's native ad by hidden names ([NativeAdController]) ---

/** The debug switch of the native ad's media view; nothing sets it. */
val AppComponent3.debugMediaView: Boolean get() = false

/** Starts the native ad's load into [view]: the loader's `loadAd`, as the other loaders call it by name. */
object NativeAdRenderer {
    fun render(nativeAd: Any, view: View) {
        Reflection2.invokeMethod(nativeAd, "loadAd", view)
    }
}

/** Where the event pump ([EventProducerLambda]) registers a native ad's impression; no file reads them, so none is kept. */
object AdImpressionRegistry {
    fun register(ad: Ad) {}
}

val AppComponent3.adImpressionRegistry: AdImpressionRegistry get() = AdImpressionRegistry

/** Hands each event of the native ad's pump to the debug log. */
internal class EventCollector(private val host: NativeAdController) : suspend (Any) -> Unit {
    override suspend fun invoke(value: Any) {
        (host.logger as LogSink).debug(value.toString())
    }
}
