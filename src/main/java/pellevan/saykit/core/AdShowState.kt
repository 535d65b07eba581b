package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

/** The full-screen ad on screen now, if any. */
class ImpressionEventsImpl : ImpressionEvents {
    val onScreen = MutableStateFlow<AdInfo2?>(null)

    fun onStarted(adType: AdType, ad: AdInfo2) {
        onScreen.value = ad
    }

    fun onClosed() {
        onScreen.value = null
    }
}

/** Holds a show back while another full-screen ad is on screen. */
class CooldownLimiterImpl(private val impressions: ImpressionEventsImpl) : CooldownLimiter {
    fun isLimited(): Boolean = impressions.onScreen.value != null
}

/** The show under way, as it started. */
class SettingsSourceImpl : SettingsSource {
    val showing = MutableStateFlow<ShowEvent?>(null)

    fun onShowStarted(event: ShowEvent) {
        showing.value = event
    }

    fun onShowClosed(adType: AdType) {
        if (showing.value?.adType == adType) showing.value = null
    }
}

/** The full-screen shows of this run, per format, and when the last one started. */
class ShowLimitFlowImpl : ShowLimitFlow {
    val interstitialShows = MutableStateFlow(0)
    val rewardedShows = MutableStateFlow(0)
    var lastShownAt: Duration? = null
        private set

    fun onImpression(rewarded: Boolean, now: Duration, revenue: Double) {
        val shows = if (rewarded) rewardedShows else interstitialShows
        shows.value = shows.value + 1
        lastShownAt = now
    }
}

/** The ad revenue of this run. */
class ServiceContext2Impl {
    var adRevenue = 0.0
        private set

    fun addRevenue(revenue: Double) {
        adRevenue += revenue
    }
}

/** Whether the config is being replaced; shows wait meanwhile. */
class ConfigSource2Impl : ConfigSource2 {
    val busy = MutableStateFlow(false)
}

/** The time a full-screen ad has been visible, paused while the app is in the background. */
class CapScopeImpl(val deps: AdShowDependencies) {
    var running = false
    var paused = false
    var startedAt = Duration.ZERO
    var elapsed = Duration.ZERO
    var job: Job? = null

    fun start() {
        running = true
        paused = false
        startedAt = deps.currentDuration.value
        elapsed = Duration.ZERO
    }
}

/** The number of this run of the app, which the show manager counts sessions with. */
class TimeSourceImpl(private val storage: StorageImpl) {
    fun value(): Int = storage.runs
}

/** The seconds of full-screen ads watched in this run. */
object SessionStats {
    var adSeconds = 0
        private set

    fun addAdSeconds(seconds: Int) {
        adSeconds += seconds
    }
}

/** Reports a placement whose ad could not show. */
class EventSinkImpl(private val analytics: Analytics) {
    fun report(placement: String?, event: String?, secondsSinceShow: Long = 0, detail: String? = null, bidsJson: String?) {
        analytics.track(event, secondsSinceShow, extra1 = detail ?: placement, extra2 = bidsJson)
    }

    /** A load's or a paid show's stats, and a closed show: no file tells where they go. */
    fun reportAdStats(stats: AdStats) {}

    fun reportClosed(type: AdType) {}
}

/**
 * Whether a fallback ad may show where no ad is loaded: the offline promo ad
 * ([OfflineAdController]), where it is available for the format.
 */
class AdEligibilityImpl : AdEligibility {
    val impressionGate = ImpressionGate()

    fun canShowFallback(adType: AdType): Boolean = ServiceLocator.offlineAdController.value.isAdAvailable(adType)

    val fallbackAd = AdInfo2(OfflineAdDetails)
}

/** The offline promo ad as the show's logs report it: the offline mediation, no revenue. */
object OfflineAdDetails : BidData {
    override val adUnitId: String = OfflineMediation.LABEL
    override val adPlacement: String = SayKitCreativeType.Interstitial.name
    override val networkName: String = OfflineMediation.LABEL
    override val networkPlacement: String = OfflineMediation.LABEL
    override val creativeId: String? = null
    override val dspName: String? = null
    override val payload: org.json.JSONObject? = null
    override val revenue: Double = 0.0
    override val estimatedRevenue: Double? = null
    override var revenuePrecision: String = ""

    override fun update(revenue: Double, precision: String) = Unit

    override fun adFormat() = SayKitCreativeType.Interstitial

    override fun networkLabel(): String = networkName
}

/** Counts the impressions that passed the eligibility checks. */
class ImpressionGate {
    var impressions = 0
        private set

    fun onImpression() {
        impressions++
    }
}

/** The ad units of each format in the current remote config. */
class AdConfigSourceImpl : AdConfigSource {
    fun current(): SettingsSnapshot = RemoteConfigStore.config
}
