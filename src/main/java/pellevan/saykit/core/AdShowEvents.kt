package pellevan.saykit.core

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** An event of the snapshots' loads and shows, which [AdEventHandler] handles for [AdShowManager]. */
sealed interface AdShowEvent

/** [info]'s unit failed to load after [elapsed]; [reload] asks for a new load. */
class AdLoadFailed(val info: AdUnitEntry, val error: String?, val details: String?, val elapsed: Duration, val reload: Boolean) : AdShowEvent

/** [entry] loaded; [reloaded] when its unit had loaded before. */
class AdLoadSucceeded(val entry: LoadedAdEntry, val reloaded: Boolean) : AdShowEvent

class AdDisplayed(val info: AdInfo2, val entry: LoadedAdEntry) : AdShowEvent

class AdRevenuePaid(val entry: LoadedAdEntry, val shownAd: LoadedAdEntry?) : AdShowEvent

class AdHidden(val info: AdInfo2, val entry: LoadedAdEntry, val error: String?, val duration: Duration) : AdShowEvent

class AdReady(val info: AdInfo2, val countdown: Duration) : AdShowEvent

class AdCached(val info: AdInfo2, val countdown: Duration) : AdShowEvent

/** The ad on screen was tapped, [durationSinceClick] after it showed. */
class AdClicked(val durationSinceClick: Duration) : AdShowEvent

class AdShown(val info: AdInfo2, val countdown: Duration) : AdShowEvent

object AdLoadStarted : AdShowEvent

object AdExpired : AdShowEvent

/** The loader's own request, as [AdEventHandler] names a loaded ad's source. */
typealias PreloadSource = PrimaryOrigin

/** A unit's loaded ad: when it was asked for and loaded, its place in a waterfall, the request that loaded it. */
class LoadedAdEntry(
    val ad: AdUnitEntry,
    val timestamp: Duration,
    val requestedAt: Duration?,
    val waterfall: AdSequence? = null,
    val source: AdOrigin = PrimaryOrigin,
) {
    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("adUnitId", ad.adUnitId)
        addProperty("loadedAt", timestamp.inWholeSeconds)
        requestedAt?.let { addProperty("requestedAt", it.inWholeSeconds) }
    }

    fun toDetailedJson(reloaded: Boolean, otherAds: List<LoadedAdEntry>, requests: Int, impressions: Int): JsonObject = toJson().apply {
        addProperty("reloaded", reloaded)
        add("otherAds", JsonArray().apply { otherAds.forEach { add(it.toJson()) } })
        addProperty("requests", requests)
        addProperty("impressions", impressions)
    }

    fun toDetailedJson(unitState: LoadedAdEntry?, rewardedMode: Boolean, requestTag: String?, retryEnabled: Boolean, showTag: String?): JsonObject = toJson().apply {
        unitState?.let { add("unitState", it.toJson()) }
        addProperty("rewarded", rewardedMode)
        addProperty("requestTag", requestTag)
        addProperty("retry", retryEnabled)
        addProperty("showTag", showTag)
    }
}

/** What one load or show of a [type] ad adds to the stats: its [entry], paid or reloaded, the loads so far. */
class AdStats(val type: AdType, val entry: LoadedAdEntry, val paid: Boolean, val reloaded: Boolean, val impressions: Int)

/** The loads of this run: [LoadStats.requests] asked for, [LoadStats.impressions] loaded. */
class LoadCounter(private val requests: AtomicInteger) {
    private val impressions = AtomicInteger()

    fun increment(type: AdType) {
        impressions.incrementAndGet()
    }

    fun getStats() = LoadStats(requests.get(), impressions.get())
}

class LoadStats(val requests: Int, val impressions: Int)

/** The ads that a loader holds loaded, by unit. */
class LoadedAdCache {
    val entries = ConcurrentHashMap<String, LoadedAdEntry>()

    fun loadedAds(): List<LoadedAdEntry> = entries.values.toList()
}

/** Sends a unit's load time where its settings enable it; no config enables it, and no file tells where it goes. */
class LoadTimeReporter(private val scope: CoroutineScope) {
    val settings = LoadTimeSettings()
    val coroutines get() = this

    fun scope(): CoroutineScope = scope

    suspend fun send(adUnitId: String, loadTime: Duration?, error: String?, json: String) {}
}

class LoadTimeSettings(val enabled: Boolean = false)

/** The show retry's switch, which no config turns on. */
class FeatureState {
    val enabled: StateFlow<Boolean> = MutableStateFlow(false)
}

/** The impression whose revenue is awaited: the closed show's [PendingImpression]. */
class RevenueState {
    var pending: PendingImpression? = null

    /** The awaited revenue is followed; no config turns it off. */
    fun isActive() = true

    fun setImpression(type: AdType, name: String, shownFor: Duration) {
        pending = PendingImpression(type, name, shownFor)
    }
}

class PendingImpression(val type: AdType, val name: String, val shownFor: Duration) {
    var clickDelay: Duration? = null
}

/** The parts that [AdEventHandler] reads through [AdShowManager.provider]. */
class AdEventProvider(manager: AdShowManager) {
    private val deps = manager.deps
    val analytics: Analytics = deps.eventLogger
    val impressionCounter = LoadCounter(manager.interstitialRequestCounter)

    /** The units loaded in this run, in order. */
    val loadHistory: MutableList<AdUnitEntry> = java.util.Collections.synchronizedList(ArrayList())
    val adCache: LoadedAdCache = (deps.interstitialLoader() as AdLoadController).cache
    val loadTimeReporter = LoadTimeReporter(deps.scope)
    val eventSink: EventSinkImpl = deps.eventSink()
    val timeDiffer = deps.timeDiffer
    val showTimer: CapScopeImpl = deps.showTimer()
    val featureState = FeatureState()
    val revenue = RevenueState()
    val adIntervals = deps.caps as ShowLimitStore
}

/** The last ad of its playlist, or one shown alone. */
fun AdInfo2.isFinal(): Boolean = sequence.let { it == null || it.index == it.items.size - 1 }
