/*
 * Runs one offline ad from the SayPromo SDK at a time and turns its lifecycle into duration,
 * reward and analytics events. A load records the ad type, placement and mode, picks the
 * interstitial or rewarded shared flow as the event target, starts a collector job that is handed
 * this controller, and shows the ad once an activity exists. Later lifecycle calls emit into that
 * chosen flow, and the closing, error and watch-time paths end the cycle by cancelling the
 * collector and dropping the ad. The availability check stands apart and reads only remote config,
 * the SDK and the ready toggle.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import pellevan.saypromo.SayPromoOfflineAd
import pellevan.saypromo.SayPromoOfflineAdMode
import pellevan.saypromo.SayPromoOfflineAdParams

internal class OfflineAdController(
    components: OfflineDependencies,
) : OfflineAdSource, OfflineDependencies by components {

    private var placement: String? = null
    private val requestConfig = AdRequestConfig(AdRequestId(), OfflineMediation.INSTANCE, 0, null, Duration.ZERO)
    var callback: (ShowAdCallback)? = null
    var ready: Toggleable = NoOpHandler.INSTANCE
    private var adType: AdType = AdType.Interstitial
    private var adMode: OfflineAdMode = OfflineAdMode.Disabled
    /**
     * Mark stored by finishAd; reportWatchTime measures watch time from it through timeDiffer.
     */
    private var elapsed = Duration.ZERO
    /**
     * Counts clicks and pauses since the last load or finishAd; it is reported only when above
     * zero.
     */
    private var interactionCount = 0

    private var currentAd: SayPromoOfflineAd? = null
    private var adJob: Job? = null
    /**
     * Stays null until the first loadAd, so any emit before then is skipped by the safe calls.
     */
    private var events: MutableSharedFlow<SimpleAdEvent<Unit>>? = null

    /**
     * Up to 8 unread events are buffered without suspending the emitter; a ninth drops the oldest,
     * and late subscribers get no replay.
     */
    private val interstitialEvents = MutableSharedFlow<SimpleAdEvent<Unit>>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val interstitialFlow = interstitialEvents.asSharedFlow()

    private val rewardedEvents = MutableSharedFlow<SimpleAdEvent<Unit>>(
        replay = 0,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val rewardedFlow = rewardedEvents.asSharedFlow()

    /**
     * Buffers a single pending status; a newer one replaces it.
     */
    private val statusEvents = MutableSharedFlow<OfflineAdStatus>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val statusFlow = statusEvents.asSharedFlow()

    /**
     * Read on every access, so remote config changes apply at the next load or availability check;
     * a missing offline section falls back to defaults.
     */
    private val adSettings: AdOfflineConfig
        get() = RemoteConfigStore.config.offlineConfig ?: AdOfflineConfig()

    suspend fun loadAd(adType: AdType, placement: String) {
        val config = adSettings
        this.placement = placement
        this.adType = adType
        this.adMode = config.findMode()
        // Every later emit in the lifecycle methods goes to the flow chosen here.
        this.events = when (adType) {
            AdType.Interstitial -> interstitialEvents
            AdType.Rewarded -> rewardedEvents
        }
        this.interactionCount = 0
        this.elapsed = Duration.ZERO

        // Modes at ordinals 2 and 3 are played as interactive ads
        val sayPromoMode = when (config.findMode().ordinal) {
            2, 3 -> SayPromoOfflineAdMode.Interactive
            else -> SayPromoOfflineAdMode.Simple
        }
        // Rewarded ads pass -1 to the SDK here, while interstitials pass the configured
        // interDuration.
        val minInterMillis = when (adType) {
            AdType.Interstitial -> config.interDuration
            AdType.Rewarded -> -1
        }
        val params = SayPromoOfflineAdParams(sayPromoMode, minInterMillis)

        // Cancelling the earlier collector first keeps at most one job feeding ad events into this
        // controller.
        adJob?.cancel()
        val ad = offline.createOfflineAd(params)
        currentAd = ad
        adJob = scope.launch { OfflineAdEventsCollector(ad, this@OfflineAdController).collectEvents() }

        // Suspends until an activity is available, so the ad is shown only after that.
        val activity = ActivityAwaiter.await(activityTracker.currentActivity)
        ad.show(activity)
    }

    suspend fun finishAd() {
        // Starts the watch-time interval used by reportWatchTime and resets the interaction count.
        elapsed = currentDuration.value
        interactionCount = 0
        events?.emit(DurationStartEvent(requestConfig, currentDuration.value))
        analytics.adEvent(
            StringDecoder.decode(byteArrayOf(), 243) + adType.displayName + StringDecoder.decode(byteArrayOf(), 200),
            impressionId = adMode.value,
            placement = placement,
        )
    }

    suspend fun clickAd() {
        interactionCount++
        events?.emit(DurationStopEvent(requestConfig.id, currentDuration.value))
    }

    /**
     * A pause counts as an interaction and stops the duration, and the restart runs in its own
     * coroutine so this call does not wait for an activity.
     */
    suspend fun pauseAd() {
        interactionCount++
        events?.emit(DurationStopEvent(requestConfig.id, currentDuration.value))
        currentAd?.pause()
        scope.launch {
            resumeInBackground()
        }
    }

    /** Starts the watch time again once the game's activity is there. */
    private suspend fun resumeInBackground() {
        ActivityAwaiter.await(activityTracker.currentActivity)
        events?.emit(DurationStartEvent(requestConfig, currentDuration.value))
    }

    suspend fun closeAd() {
        val message = StringDecoder.decode(byteArrayOf(), 189)
        logger.info(message)
        analytics.adEvent(StringDecoder.decode(byteArrayOf(), 233), placement = message)
        analytics.adEvent(
            StringDecoder.decode(byteArrayOf(), 176) + adType.displayName + StringDecoder.decode(byteArrayOf(), 160),
            impressionId = adMode.value,
            placement = StringDecoder.decode(byteArrayOf(), 101),
        )
        // Listeners receive the finish event before the collector job is cancelled and the ad
        // reference is cleared.
        events?.emit(DurationFinishEvent(requestConfig, currentDuration.value))
        adJob?.cancel()
        adJob = null
        currentAd = null
    }

    suspend fun handleError(error: Throwable) {
        val message = StringDecoder.decode(byteArrayOf(), 194)
        logger.error(message, error)
        analytics.adEvent(StringDecoder.decode(byteArrayOf(), 212), placement = message, error = error.message)
        analytics.adEvent(
            StringDecoder.decode(byteArrayOf(), 58) + adType.displayName + StringDecoder.decode(byteArrayOf(), 45),
            impressionId = adMode.value,
            placement = error.message,
        )

        // Errors end the ad with the same finish event as a normal close, so listeners see one
        // terminal event either way.
        events?.emit(DurationFinishEvent(requestConfig, currentDuration.value))

        adJob?.cancel()
        adJob = null
        currentAd = null
    }

    fun isAdAvailable(adType: AdType): Boolean {
        // A blocked remote-config state disables offline ads of both types before any other check.
        if (remoteConfig.state.value.isBlocked) {
            return false
        }

        val config = adSettings
        val adFormat = config.findAdFormat()
        // The format at ordinal 0 allows both ad types
        val formatMatches = when (adFormat.ordinal) {
            0 -> true
            1 -> adType == AdType.Interstitial
            2 -> adType == AdType.Rewarded
            else -> throw NoWhenBranchMatchedException()
        }

        if (!formatMatches) {
            return false
        }

        // Asks the SDK about the same mode mapping loadAd uses; for example, a mode at ordinal 3
        // checks stock of interactive ads.
        val sayPromoMode = when (config.findMode().ordinal) {
            2, 3 -> SayPromoOfflineAdMode.Interactive
            else -> SayPromoOfflineAdMode.Simple
        }
        val sdkReady = offline.hasOfflineAd(sayPromoMode)

        // Both the SDK stock and the ready toggle must hold for the ad to count as available.
        return sdkReady && ready.isActive
    }

    suspend fun reportWatchTime() {
        val watchTimeInSec = timeDiffer.getDiff(elapsed).inWholeSeconds

        // With, say, two clicks and one pause since finishAd, a count of 3 is reported.
        if (interactionCount > 0) {
            val message = StringDecoder.decode(byteArrayOf(), 116) + adType.displayName +
                StringDecoder.decode(byteArrayOf(), 230)
            analytics.adEvent(
                message,
                impressionId = adMode.value,
                value = interactionCount.toLong(),
            )
        }
        val message = StringDecoder.decode(byteArrayOf(), 172) + adType.displayName +
            StringDecoder.decode(byteArrayOf(), 16)
        analytics.adEvent(message, impressionId = adMode.value, value = watchTimeInSec)

        // Only rewarded ads log the reward and emit a RewardEvent, which comes before the
        // finishing duration event.
        if (adType == AdType.Rewarded) {
            analytics.adEvent(
                StringDecoder.decode(byteArrayOf(), 181),
                impressionId = adMode.value,
            )
            events?.emit(RewardEvent(requestConfig))
        }

        events?.emit(DurationFinishEvent(requestConfig, currentDuration.value))

        adJob?.cancel()
        adJob = null
        currentAd = null
    }

}
