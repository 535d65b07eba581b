package pellevan.saykit.core

import com.applovin.mediation.MaxAd
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import pellevan.saykit.SayKitLogDisplayedData
import pellevan.saykit.SayKitLogMetricData
import pellevan.saykit.SayKitLogShownData

class ConsoleController(val env: AppComponent3) {
    var visible: Boolean = false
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
            needsRefresh = false
            (env.retryPolicy as RetryPolicyImpl).hide()
        }
    }

    // Waits out the launch timeout and the readiness signal before trying to show the banner.
    suspend fun awaitReadyAndShow() {
        if (env.sdkOptions.config?.disableAutoBannerTimeouts != true) {
            val elapsed = env.timeDiffer.getDiff(ServiceLocator.startedAt)
            val timeout = TimeoutDefaults.LONG_TIMEOUT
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
        if (env.userState.premium.value) {
            return
        }
        if (env.sdkOptions.config?.disableAutoBannerTimeouts != true) {
            val diff = env.timeDiffer.getDiff(ServiceLocator.startedAt)
            if (diff < TimeoutDefaults.LONG_TIMEOUT) {
                return
            }
        }
        val retryPolicy = env.retryPolicy as RetryPolicyImpl
        (retryPolicy.env.logger as LogSink).log(StringCipher.decode(byteArrayOf(), 237))
        retryPolicy.showRequested.value = true
    }

    suspend fun emitBannerShown(ad: MaxAd) {
        val visibility = env.activityFlow.currentActivity.value != null
        val json = ImpressionDataMapper.map(ad).toString()
        if (env.userState.premium.value) {
            env.analytics.logEvent(StringCipher.decode(byteArrayOf(), 129), extra1 = json, extra2 = ad.adUnitId)
            (env.retryPolicy as RetryPolicyImpl).hide()
        } else {
            val baseline = if (!visibility) 1L else 2L
            val eventName = StringCipher.decode(byteArrayOf(), 231)
            env.analytics.logEvent(eventName, baseline, 0L, 0L, json, ad.adUnitId)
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
        val scaledRevenue = (ad.revenue * 100000.0).roundToLong()
        env.analytics.logEvent(eventName, scaledRevenue, scaledRevenue, 0L, ImpressionDataMapper.map(ad).toString())
    }
}
