/*
 * Takes the game's banner show and hide requests and logs each at most once per short timeout. A
 * show is passed on to ConsoleBanner only past a set of gates: the config's banner flag, a premium
 * user and, unless the SDK options turn it off, a launch timeout. needsRefresh remembers a show
 * that a gate stopped, so awaitReadyAndShow can retry it once the timeout has passed; hide clears
 * it. Displayed banners and their paid events are logged and sent to the log flows.
 */
package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import pellevan.saykit.SayKitLogDisplayedData
import pellevan.saykit.SayKitLogMetricData
import pellevan.saykit.SayKitLogShownData
import pellevan.saykit.platform.CrashReporter

class ConsoleController(val env: AppComponent3) : BannerHost {
    var visible: Boolean = false
    /**
     * True while a show is wanted: tryShowBanner sets it even when a gate stops it, and hide
     * clears it.
     */
    var needsRefresh: Boolean = true
    var pendingDuration: Duration? = null
    var lastHideTime: Duration = Duration.ZERO
    var lastShowTime: Duration = Duration.ZERO

    val displayedFlow: MutableSharedFlow<SayKitLogDisplayedData> = MutableSharedFlow()
    val metricFlow: MutableSharedFlow<SayKitLogMetricData> = MutableSharedFlow()
    val shownFlow: MutableSharedFlow<SayKitLogShownData> = MutableSharedFlow()
    val firstRenderFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    /** Set by the ad manager from the game's config (`disableAutoBanner` off) when its session starts. */
    var autoBanner: Boolean = true

    /** A console show or hide that the game asked for before the ad manager's session started. */
    fun showBanner() = show()

    fun hideBanner() = hide()

    fun show() {
        (env.logger as LogSink).log(StringCipher.decode(byteArrayOf(), 40))
        visible = true
        val now = env.currentDuration.value
        // Repeated shows within SHORT_TIMEOUT log once, but each still sets visible and tries the
        // banner.
        if (now - this.lastShowTime > TimeoutDefaults.SHORT_TIMEOUT) {
            this.lastShowTime = now
            env.analytics.logEvent(StringCipher.decode(byteArrayOf(), 179))
        }
        if (env.sdkOptions.config?.disableBanner != true) {
            tryShowBanner()
        }
    }

    fun hide() {
        (env.logger as LogSink).log(StringCipher.decode(byteArrayOf(), 39))
        visible = false
        val now = env.currentDuration.value
        if (now - this.lastHideTime > TimeoutDefaults.SHORT_TIMEOUT) {
            this.lastHideTime = now
            env.analytics.logEvent(StringCipher.decode(byteArrayOf(), 244))
        }
        if (env.sdkOptions.config?.disableBanner != true) {
            // Clearing needsRefresh keeps a waiting awaitReadyAndShow from showing the banner
            // after this hide.
            needsRefresh = false
            env.consoleBanner.hide()
        }
    }

    // Waits out the launch timeout and the readiness signal before trying to show the banner.
    suspend fun awaitReadyAndShow() {
        if (env.sdkOptions.config?.disableAutoBannerTimeouts != true) {
            val elapsed = env.timeDiffer.getDiff(ServiceLocator.startedAt)
            val timeout = TimeoutDefaults.LONG_TIMEOUT
            // Waits LONG_TIMEOUT minus the time since start, and not at all once it has passed.
            if (elapsed < timeout) {
                delay(timeout - elapsed)
            }
        }
        if (needsRefresh) {
            tryShowBanner()
        }
    }

    fun tryShowBanner() {
        needsRefresh = true
        if (FlagChecker.isEnabled(RemoteConfigStore.config.ads.bannerValue())) {
            return
        }
        if (env.userState.premium.value) {
            return
        }
        // A show asked for before LONG_TIMEOUT after start stops here with needsRefresh left set,
        // for awaitReadyAndShow to retry.
        if (env.sdkOptions.config?.disableAutoBannerTimeouts != true) {
            val diff = env.timeDiffer.getDiff(ServiceLocator.startedAt)
            if (diff < TimeoutDefaults.LONG_TIMEOUT) {
                return
            }
        }
        val consoleBanner = env.consoleBanner
        (consoleBanner.env.logger as LogSink).log(StringCipher.decode(byteArrayOf(), 237))
        // Only the request is set; ConsoleBanner's collector loads and shows the view on the main
        // context.
        consoleBanner.showRequested.value = true
    }

    suspend fun emitBannerShown(s: BannerShown) {
        val ad = s.ad
        val visibility = env.activityFlow.currentActivity.value != null
        val json = ImpressionDataMapper.map(ad).toString()
        // A banner that reaches a premium user is logged under its own event and taken off again.
        if (env.userState.premium.value) {
            env.analytics.logEvent(StringCipher.decode(byteArrayOf(), 129), extra1 = json, extra2 = s.source.adUnitId)
            env.consoleBanner.hide()
        } else {
            // The first number is 1 when no activity is current, else 2; the second is the load
            // time in whole seconds.
            val baseline = if (!visibility) 1L else 2L
            val eventName = StringCipher.decode(byteArrayOf(), 231)
            val elapsedSeconds = s.elapsed.inWholeSeconds
            env.analytics.logEvent(eventName, baseline, elapsedSeconds, 0L, json, s.source.adUnitId)
        }
        val logs = SayKitLogDisplayedData(ad.adUnitId, ad.revenue, ad.networkName, ad.creativeId)
        displayedFlow.emit(logs)
        val recorder = SayKitLogShownData(env.currentDateTime.value, ad.networkName, ad.creativeId)
        shownFlow.emit(recorder)
    }

    suspend fun emitMetric(ad: MaxAd) {
        val metrics = SayKitLogMetricData(ad.adUnitId, ad.revenue, ad.networkPlacement)
        metricFlow.emit(metrics)
        val eventName = StringCipher.decode(byteArrayOf(), 248)
        // Revenue times 100000, rounded to a whole number: 0.0123 becomes 1230, sent as both the
        // first and the second number.
        val scaledRevenue = (ad.revenue * 100000.0).roundToLong()
        env.analytics.logEvent(eventName, scaledRevenue, scaledRevenue, 0L, ImpressionDataMapper.map(ad).toString())
        ServiceLocator.playtimeReporter.value.reportPlaytime(ad.revenue)
    }

    fun serializeList(ad: ArrayList<IGameCell?>): String? {
        // An empty list gives null rather than an empty JSON array.
        return if (ad.isEmpty()) {
            null
        } else {
            try {
                // The TypeToken gives Gson the element type, which the list's runtime class
                // doesn't carry.
                val type: Type = object : TypeToken<List<IGameCell?>?>() {}.type
                ServiceLocator.gson.value.toJsonTree(ad, type).toString()
            } catch (error: Throwable) {
                (env.errorLoggerProvider as CrashReporter).report(error)
                // On failure the error is reported, logged with the list's text, and null is
                // returned.
                val crash = StringCipher.decode(byteArrayOf(), 220) + ad
                env.analytics.logEvent(StringCipher.decode(byteArrayOf(), 10), extra1 = crash, extra2 = error.message)
                null
            }
        }
    }
}
