/*
 * Routes each ad show event from its owning AdShowManager to a handler that logs analytics,
 * updates shared counters and the owner's state, and may trigger a reload or reshow. All state
 * lives on the owner and its provider: impression counter, load history, show timer, revenue
 * tracker and the pending report or snapshot callbacks. On a hidden ad, the owner's show state is
 * reset before any reshow is tried, and a callback is cleared only after it has been notified.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.launch

internal class AdEventHandler(private val owner: AdShowManager) {
    suspend fun handle(event: AdShowEvent) {
        // AdLoadStarted and AdExpired produce no action here.
        when (event) {
            is AdLoadFailed -> handleAdLoadFailed(event)
            is AdLoadSucceeded -> handleAdLoaded(event)
            is AdDisplayed -> handleAdInfoAnalyticsEvent(event)
            is AdRevenuePaid -> handleAdRevenuePaidEvent(event)
            is AdHidden -> handleAdHiddenEvent(event)
            is AdReady -> owner.onInterstitialReady(event.info, event.countdown)
            is AdCached -> owner.onInterstitialLoaded(event.info, event.countdown)
            is AdClicked -> handleAdClickedTracker(event)
            is AdShown -> owner.onRewardedDisplayed(event.info, event.countdown)
            is AdLoadStarted, is AdExpired -> {}
        }
    }

    private fun handleAdLoadFailed(event: AdLoadFailed) {
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 247),
            value1 = event.elapsed.inWholeSeconds,
            extra1 = AdJson.describe(event.info, event.error, event.details),
            extra2 = event.info.adUnitId
        )
        // A new request is made only when the failed event asks for a reload.
        if (event.reload) {
            owner.requestInterstitials(false, false, null)
        }
    }

    private fun handleAdLoaded(event: AdLoadSucceeded) {
        val entry = event.entry
        val reloaded = event.reloaded
        // The counter is incremented before getStats so the logged requests and impressions
        // already include this load.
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
        // Null when the request time is unknown, and then 0 is logged; requestedAt 2s and
        // timestamp 5s give 3 seconds.
        val loadTime = entry.requestedAt?.let { entry.timestamp - it }
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 156),
            value1 = loadTime?.inWholeSeconds ?: 0L,
            extra1 = json
        )
        val adUnitId = entry.ad.adUnitId
        val reporter = owner.provider.loadTimeReporter
        // The send runs in the reporter's own scope, so this handler does not wait for it.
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
            value1 = 1L,
            value2 = timeDiff.inWholeSeconds,
            extra1 = AdJson.describe(adInfo),
            extra2 = countdown.toJson().toString()
        )
    }

    private fun handleAdRevenuePaidEvent(event: AdRevenuePaid) {
        val countdown = event.entry
        val adInfo = event.shownAd
        val sessionStats = owner.provider.impressionCounter.getStats()
        // Without a shown ad the time difference is logged as zero.
        val timeDiff = adInfo?.let { owner.provider.timeDiffer.getDiff(it.timestamp) } ?: Duration.ZERO
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 131),
            value1 = 1L,
            value2 = timeDiff.inWholeSeconds,
            extra1 = countdown.toJson().toString(),
            extra2 = adInfo?.toJson()?.toString()
        )
        val adStats = AdStats(AdType.Interstitial, countdown, true, false, sessionStats.impressions)
        owner.provider.eventSink.reportAdStats(adStats)
    }

    private fun handleAdHiddenEvent(event: AdHidden) {
        val adInfo = event.info
        val countdown = event.entry
        val error = event.error
        val shownFor = event.duration
        val placement = owner.interstitialPlacementName
        val unitState = owner.adUnitStates[countdown.ad.adUnitId]
        val position = countdown.waterfall
        // No waterfall, or the last step of it, completes the show
        val isLast = position == null || position.index == position.items.size - 1
        // With three waterfall items, index 2 gives 2 == 3 - 1 and is last, while index 1 is not.
        owner.resetInterstitialState(isLast)
        if (owner.isRewardedInterstitial) {
            owner.rewardedShownAt = Duration.ZERO
        } else {
            owner.interstitialShownAt = Duration.ZERO
        }
        // The show timer is cleared in full: its job is cancelled and dropped, its times are
        // zeroed and it is marked not running.
        val showTimer = owner.provider.showTimer
        showTimer.job?.cancel()
        showTimer.job = null
        showTimer.startedAt = Duration.ZERO
        showTimer.elapsed = Duration.ZERO
        showTimer.running = false
        // A reshow is tried only outside a waterfall, for a non-final ad, with the reshow flag on;
        // if it succeeds the method returns early, so no close is logged and the callbacks stay
        // set for the reshown ad.
        if (countdown.waterfall == null && !adInfo.isFinal()) {
            if (FlagChecker.isEnabled(RemoteConfigStore.config.ads.reshowFlag())) {
                val reshown = if (owner.isRewardedInterstitial) {
                    owner.showRewarded(owner.rewardedPlacementName, true, false, owner.reportCallback, null)
                } else {
                    owner.showInterstitial(placement, owner.showElapsed, true, owner.snapshotCallback)
                }
                if (reshown) {
                    return
                }
            }
        }
        // Retry is reported as enabled only when the feature state and the remote flag are both
        // on.
        val retryEnabled = owner.provider.featureState.enabled.value &&
            FlagChecker.isEnabled(RemoteConfigStore.config.ads.retryFlag())
        val json = countdown.toDetailedJson(
            unitState,
            owner.isRewardedInterstitial,
            owner.requestTag,
            retryEnabled,
            showTag = owner.showTag
        ).toString()
        owner.provider.analytics.logEvent(
            StringCipher.decode(byteArrayOf(), 123),
            extra1 = AdJson.describe(adInfo, error),
            extra2 = json
        )
        owner.provider.eventSink.reportClosed(AdType.Interstitial)
        val revenue = owner.provider.revenue
        if (revenue.isActive()) {
            revenue.setImpression(AdType.Interstitial, StringCipher.decode(byteArrayOf(), 115), shownFor)
        }
        // Only the last step finishes the show: it computes the earned result, notifies the
        // matching callback once and then clears it, and requests new interstitials, passing true
        // when the ad came from PreloadSource.
        if (isLast) {
            val type = if (owner.isRewardedInterstitial) AdType.Rewarded else AdType.Interstitial
            val interval = owner.provider.adIntervals.getShowTime(type)
            val shown = owner.checkRewardedInterstitialEarned(json, interval ?: Duration.ZERO, false, isLast)
            if (owner.isRewardedInterstitial) {
                owner.notifyReportClosed(shown, owner.reportCallback)
                owner.reportCallback = null
            } else {
                owner.notifySnapshotClosed(owner.snapshotCallback)
                owner.snapshotCallback = null
            }
            owner.requestInterstitials(true, countdown.source == PreloadSource, null)
        }
    }

    private fun handleAdClickedTracker(event: AdClicked) {
        val durationSinceClick = event.durationSinceClick
        // The click delay is attached only to a pending interstitial impression while revenue
        // tracking is active.
        owner.interstitialClicks++
        val revenue = owner.provider.revenue
        if (revenue.isActive()) {
            val pending = revenue.pending
            if (pending != null && pending.type == AdType.Interstitial) {
                pending.clickDelay = durationSinceClick
            }
        }
    }
}
