package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.launch

internal class AdEventHandler(private val owner: AdShowManager) {
    suspend fun handle(event: AdShowEvent) {
        when (event) {
            is AdLoadFailed -> handleAdLoadFailed(event)
            is AdLoadSucceeded -> handleAdLoaded(event)
            is AdDisplayed -> handleAdInfoAnalyticsEvent(event)
            is AdRevenuePaid -> handleAdRevenuePaidEvent(event)
            is AdHidden -> handleAdHiddenEvent(event)
            is AdReady -> owner.onInterstitialReady(event.info, event.countdown)
            is AdCached -> owner.onInterstitialLoaded(event.info, event.countdown)
            is AdClicked -> handleAdClickedTracker(event)
            is AdShown -> owner.onRewardedShown(event.info, event.countdown)
            is AdLoadStarted, is AdExpired -> {}
        }
    }

    private fun handleAdLoadFailed(event: AdLoadFailed) {
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 247),
            value = event.elapsed.inWholeSeconds,
            data = AdJson.describe(event.info, event.error, event.details),
            extra = event.info.adUnitId
        )
        if (event.reload) {
            owner.launchInterstitialLoad(false, false, null)
        }
    }

    private fun handleAdLoaded(event: AdLoadSucceeded) {
        val entry = event.entry
        val reloaded = event.reloaded
        owner.provider.impressionCounter.increment(AdType.Interstitial)
        owner.provider.loadHistory.add(entry.ad)
        val sessionStats = owner.provider.impressionCounter.getStats()
        // Every other cached ad except the one that has just loaded
        val otherAds = owner.provider.adCache.loadedAds().filter { it.ad.adUnitId != entry.ad.adUnitId }
        val json = entry.toDetailedJson(
            reloaded = reloaded,
            otherAds = otherAds,
            requests = sessionStats.requests,
            impressions = sessionStats.impressions
        ).toString()
        val loadTime = entry.requestedAt?.let { entry.timestamp - it }
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 156),
            value = loadTime?.inWholeSeconds ?: 0L,
            data = json
        )
        val adUnitId = entry.ad.adUnitId
        val reporter = owner.provider.loadTimeReporter
        if (reporter.settings.enabled) {
            reporter.coroutines.scope().launch {
                reporter.send(adUnitId, loadTime, null, json)
            }
        }
        val adStats = AdStats(AdType.Interstitial, entry, false, reloaded, sessionStats.impressions)
        owner.provider.eventSink.reportAdStats(adStats)
    }

    private fun handleAdInfoAnalyticsEvent(event: AdDisplayed) {
        val adInfo = event.info
        val countdown = event.entry
        val timeDiff = owner.provider.timeDiffer.getDiff(countdown.timestamp)
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 141),
            value = 1L,
            seconds = timeDiff.inWholeSeconds,
            data = AdJson.describe(adInfo),
            extra = countdown.toJson().toString()
        )
    }

    private fun handleAdRevenuePaidEvent(event: AdRevenuePaid) {
        val countdown = event.entry
        val adInfo = event.shownAd
        val sessionStats = owner.provider.impressionCounter.getStats()
        val timeDiff = adInfo?.let { owner.provider.timeDiffer.getDiff(it.timestamp) } ?: Duration.ZERO
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 131),
            value = 1L,
            seconds = timeDiff.inWholeSeconds,
            data = countdown.toJson().toString(),
            extra = adInfo?.toJson()?.toString()
        )
        val adStats = AdStats(AdType.Interstitial, countdown, true, false, sessionStats.impressions)
        owner.provider.eventSink.reportAdStats(adStats)
    }

    private fun handleAdHiddenEvent(event: AdHidden) {
        val adInfo = event.info
        val countdown = event.entry
        val error = event.error
        val shownFor = event.duration
        val placement = owner.interstitialPlacement
        val unitState = owner.adUnitStates[countdown.ad.adUnitId]
        val position = countdown.waterfall
        // No waterfall, or the last step of it, completes the show
        val isLast = position == null || position.index == position.steps.size - 1
        owner.onShowFinished(isLast)
        if (owner.rewardedMode) {
            owner.rewardedTimer = Duration.ZERO
        } else {
            owner.interstitialTimer = Duration.ZERO
        }
        val showTimer = owner.provider.showTimer
        showTimer.job?.cancel()
        showTimer.job = null
        showTimer.startedAt = Duration.ZERO
        showTimer.elapsed = Duration.ZERO
        showTimer.running = false
        if (countdown.waterfall == null && !adInfo.isFinal()) {
            if (FeatureFlags.isOn(RemoteConfig.current.features.reshowFlag())) {
                val reshown = if (owner.rewardedMode) {
                    owner.tryReshowRewarded(owner.rewardedPlacement, true, false, owner.rewardedCallback, null)
                } else {
                    owner.tryReshowInterstitial(placement, owner.interstitialRequest, true, owner.interstitialCallback)
                }
                if (reshown) {
                    return
                }
            }
        }
        val retryEnabled = owner.provider.featureState.enabled.value &&
            FeatureFlags.isOn(RemoteConfig.current.features.retryFlag())
        val json = countdown.toDetailedJson(
            unitState,
            owner.rewardedMode,
            owner.requestTag,
            retryEnabled,
            showTag = owner.showTag
        ).toString()
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 123),
            data = AdJson.describe(adInfo, error),
            extra = json
        )
        owner.provider.eventSink.reportClosed(AdType.Interstitial)
        val revenue = owner.provider.revenue
        if (revenue.isActive()) {
            revenue.setImpression(AdType.Interstitial, StringCipher.decode(byteArrayOf(), 115), shownFor)
        }
        if (isLast) {
            val type = if (owner.rewardedMode) AdType.Rewarded else AdType.Interstitial
            val interval = owner.provider.adIntervals.intervalFor(type)
            val shown = owner.showFollowUp(json, interval ?: Duration.ZERO, false, isLast)
            if (owner.rewardedMode) {
                owner.finishRewarded(shown, owner.rewardedCallback)
                owner.rewardedCallback = null
            } else {
                owner.finishInterstitial(owner.interstitialCallback)
                owner.interstitialCallback = null
            }
            owner.launchInterstitialLoad(true, countdown.source == PreloadSource, null)
        }
    }

    private fun handleAdClickedTracker(event: AdClicked) {
        val durationSinceClick = event.durationSinceClick
        owner.clickedFlow++
        val revenue = owner.provider.revenue
        if (revenue.isActive()) {
            val pending = revenue.pending
            if (pending != null && pending.type == AdType.Interstitial) {
                pending.clickDelay = durationSinceClick
            }
        }
    }
}
