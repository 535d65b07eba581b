package pellevan.saykit.core

import com.google.gson.JsonObject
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

class ConsoleController(val env: AppComponent3) : BannerHost, AppEnvironment by env {
    var visible: Boolean = false
    var needsRefresh: Boolean = true
    var pendingDuration: Duration? = null
    var lastHideTime: Duration = Duration.ZERO
    var lastShowTime: Duration = Duration.ZERO

    val displayedFlow: MutableSharedFlow<SayKitLogDisplayedData> = MutableSharedFlow()
    val metricFlow: MutableSharedFlow<SayKitLogMetricData> = MutableSharedFlow()
    val shownFlow: MutableSharedFlow<SayKitLogShownData> = MutableSharedFlow()
    val firstRenderFlow: MutableSharedFlow<Unit> = MutableSharedFlow()

    fun show() {
        (env.store as StoreImpl).log(StringCipher.decode(byteArrayOf(), 40))
        visible = true
        val now = env.currentDuration.value
        if (now - this.lastShowTime > TimeoutDefaults.SHORT_TIMEOUT) {
            this.lastShowTime = now
            Analytics.log(env.logger, StringCipher.decode(byteArrayOf(), 179), null, false, null, null, null, 0L, 0L, 0L, null, null, null, 8190)
        }
        if (!(env.adsManager as AdsManagerImpl).config.disableBanner) {
            tryShowBanner()
        }
    }

    fun hide() {
        (env.store as StoreImpl).log(StringCipher.decode(byteArrayOf(), 39))
        visible = false
        val now = env.currentDuration.value
        if (now - this.lastHideTime > TimeoutDefaults.SHORT_TIMEOUT) {
            this.lastHideTime = now
            Analytics.log(env.logger, StringCipher.decode(byteArrayOf(), 244), null, false, null, null, null, 0L, 0L, 0L, null, null, null, 8190)
        }
        if (!(env.adsManager as AdsManagerImpl).config.disableBanner) {
            needsRefresh = false
            (env.retryPolicy as RetryPolicyImpl).hide()
        }
    }

    // Waits out the launch timeout and the readiness signal before trying to show the banner.
    suspend fun awaitReadyAndShow() {
        if (!(env.adsManager as AdsManagerImpl).config.disableAutoBannerTimeouts) {
            val repository = env.repository as RepositoryImpl
            val elapsed = repository.env.timeDiffer.getDiff(repository.startTime)
            val timeout = TimeoutDefaults.LONG_TIMEOUT
            if (elapsed < timeout) {
                delay(timeout - elapsed)
            }
            (env.jobs as JobsImpl).awaitReady()
        }
        if (needsRefresh) {
            tryShowBanner()
        }
    }

    fun tryShowBanner() {
        needsRefresh = true
        if (!(env.defaults.flow.value as DefaultsState).enabled) {
            (env.store as StoreImpl).log(StringCipher.decode(byteArrayOf(), 185))
            return
        }
        if (FlagValues.isEnabled(ConfigRepository.instance.bannerFlags.bannerValue())) {
            return
        }
        if ((env.commandSink as CommandSinkImpl).state.value ||
            (env.schedule as ScheduleImpl).firstState.value ||
            (env.schedule as ScheduleImpl).secondState.value
        ) {
            return
        }
        val abTest = env.abTest as AbTestImpl
        if ((abTest.env.featureSet() as FeatureSet).isEnabled(FeatureSet.SECOND_SHOW_SKIP_COOLDOWN)) {
            val ordinal = abTest.getAdSettings().state.ordinal
            if (ordinal == 2 || ordinal == 3) {
                return
            }
        }
        if (!(env.adsManager as AdsManagerImpl).config.disableAutoBannerTimeouts) {
            if (!(env.jobs as JobsImpl).flow.value) {
                return
            }
            val repository = env.repository as RepositoryImpl
            val diff = repository.env.timeDiffer.getDiff(repository.startTime)
            if (diff < TimeoutDefaults.LONG_TIMEOUT) {
                return
            }
        }
        val retryPolicy = env.retryPolicy as RetryPolicyImpl
        (retryPolicy.env.store as StoreImpl).log(StringCipher.decode(byteArrayOf(), 237))
        retryPolicy.showRequested.value = true
    }

    suspend fun emitBannerShown(s: BannerShown) {
        val ad = s.ad
        val visibility = (env.lifecycle as LifecycleImpl).visible.value
        val pendingDuration = this.pendingDuration
        val sincePending: Duration? = if (!visibility && pendingDuration != null) {
            env.timeDiffer.getDiff(pendingDuration)
        } else {
            null
        }
        val json = buildRequestJson(ad, s.price, s.width, s.height, s.label, s.flag, s.text, sincePending)
        if ((env.commandSink as CommandSinkImpl).state.value) {
            Analytics.log(env.logger, StringCipher.decode(byteArrayOf(), 129), null, false, null, null, null, 0L, 0L, 0L, json, s.source.adUnitId, null, 6654)
            (env.retryPolicy as RetryPolicyImpl).hide()
        } else {
            val baseline = if (!visibility) {
                1L
            } else if ((env.environmentInfo as EnvironmentInfoImpl).currentAdState != null) {
                3L
            } else {
                2L
            }
            val logger = env.logger
            val eventName = StringCipher.decode(byteArrayOf(), 231)
            val elapsedSeconds = s.elapsed.inWholeSeconds
            val tracker = env.installTracker as InstallTrackerImpl
            val sinceShown = if (FlagValues.isEnabled(ConfigRepository.instance.timerFlags.timerValue())) {
                Duration.ZERO
            } else {
                val shownAt = tracker.now
                if (shownAt == null) Duration.ZERO else tracker.env.timeDiffer.getDiff(shownAt)
            }
            Analytics.log(logger, eventName, null, false, null, null, null, baseline, elapsedSeconds, sinceShown.inWholeSeconds, json, s.source.adUnitId, null, 6206)
        }
        val tracker = env.installTracker as InstallTrackerImpl
        (tracker.env.store as StoreImpl).log(StringCipher.decode(byteArrayOf(), 125))
        tracker.now = null
        (env.flags as FlagsImpl).update(AdSettingsUpdate(ad))
        val logs = SayKitLogDisplayedData(ad.adUnitId, ad.revenue ?: ad.estimatedRevenue, ad.networkName, ad.creativeId)
        displayedFlow.emit(logs)
        val recorder = SayKitLogShownData(env.currentDateTime.value, ad.networkName, ad.creativeId)
        shownFlow.emit(recorder)
        env.defaults.report(AdFormat2.Banner, json)
    }

    suspend fun emitMetric(x: MetricEvent) {
        val metrics = SayKitLogMetricData(x.ad.adUnitId, AdPricing.price(x.ad), x.ad.networkPlacement)
        metricFlow.emit(metrics)
        val analytics = env.logger as AnalyticsImpl
        val eventName = StringCipher.decode(byteArrayOf(), 248)
        val level = LogLevel2.Debug
        if (analytics.isEventAllowed(eventName, level)) {
            val scaledPrice = (AdPricing.price(x.ad) * 100000.0).roundToLong()
            val scaledRevenue = (x.revenue * 100000.0).roundToLong()
            val json = buildRequestJson(x.ad, x.price, x.width, x.height, x.label, x.flag, x.text, null)
            MetricLogger.log(analytics, eventName, scaledPrice, scaledRevenue, json, null, 1694)
        }
    }

    companion object {
        @JvmStatic
        fun buildRequestJson(
            ad: Ad,
            value: Float?,
            width: Int?,
            appVsn: Int?,
            scope: LabeledValue?,
            flag: Boolean,
            text: String?,
            duration: Duration?,
        ): String {
            val request = AdSerializer(value = value, width = width, appVsn = appVsn, appVsnScope = scope, isAmazonFireMinimized = flag, consent = text, abTestArm = duration)
            return ad.serialize(request).toString()
        }

        @JvmStatic
        fun buildLogJson(label: String?, type: AdFormat, adapter: AdapterKey, amount: Float?, count: Int?, index: Int): String {
            return JsonObject().apply {
                if (label != null) {
                    addProperty(StringCipher.decode(byteArrayOf(), 255), label)
                }
                addProperty(StringCipher.decode(byteArrayOf(), 78), type.key)
                addProperty(StringCipher.decode(byteArrayOf(), 167), adapter.id)
                addProperty(StringCipher.decode(byteArrayOf(), 28), index)
                if (amount != null) {
                    addProperty(StringCipher.decode(byteArrayOf(), 201), amount)
                }
                if (count != null) {
                    addProperty(StringCipher.decode(byteArrayOf(), 68), count)
                }
            }.toString()
        }
    }

    fun serializeList(ad: ArrayList<IGameCell?>): String? {
        return if (ad.isEmpty()) {
            null
        } else {
            try {
                val type: Type = object : TypeToken<List<IGameCell?>?>() {}.type
                GsonHolder.gsonLazy.value.toJsonTree(ad, type).toString()
            } catch (error: Throwable) {
                (env.errorLoggerProvider as CrashReporter).report(error)
                val crash = StringCipher.decode(byteArrayOf(), 220) + ad
                Analytics.log(env.logger, StringCipher.decode(byteArrayOf(), 10), null, false, null, null, null, 0L, 0L, 0L, crash, error.message, null, 6654)
                null
            }
        }
    }
}
