/*
 * Runs an endless ad rotation that pushes ad views into a producer channel. `run` preloads both
 * loaders and enters `showAd`. `showAd` gets a winner from `refreshAds`, sends its view, emits an
 * `AdShownEvent`, then waits for a timeout or an external trigger before calling itself again.
 * `selectBestAd` scores every loaded ad by scaled price per second of its refresh timeout. It
 * removes the winner from its loader and reloads both loaders. `pendingCount` is shared through
 * `state` and is read by `scheduleRetry`.
 */
package pellevan.saykit.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineStart
import kotlin.math.roundToLong
import kotlin.time.Duration.Companion.seconds

internal class AdRefreshLoop(
    private val state: AdRefreshState
) {

    /**
     * Both loaders are reloaded once here before the first selection; the first `showAd` has no
     * earlier ad whose finisher needs starting, so it gets null.
     */
    suspend fun run(scope: ProducerScope<Any?>) {
        (state.host.interstitialLoader as AdLoaderImpl).reload()
        (state.host.videoLoader as AdLoaderImpl).reload()

        showAd(scope = scope, timeoutStarter = null)
    }

    /**
     * `timeoutStarter` is the lazy finisher of the previously shown ad; it is started just before
     * the new view is sent, so an ad is wrapped up only once its successor is ready.
     */
    suspend fun showAd(scope: ProducerScope<Any?>, timeoutStarter: Job?): AdCandidate? {
        val adDecision = refreshAds(scope)

        // `pendingCount` grows only while the preference flag is false, and `scheduleRetry`
        // compares it against the refresh limit.
        if (!(state.host.preferences as PreferencesImpl).flag.value) {
            state.pendingCount += 1
        }

        val ad = adDecision.ad
        val timeout = adDecision.timeout

        timeoutStarter?.start()
        scope.send(ad.view)

        state._events.emit(
            AdShownEvent(
                timeout = timeout,
                adUnit = ad.adUnit,
                network = ad.network,
                type = ad.type,
                id = ad.id,
                group = ad.group,
                rank = ad.rank,
                price = ad.price,
                extra = ad.extra
            )
        )

        val launcher = scope.launch {
            startAd(ad)
        }
        val tracker = scope.launch {
            trackAd(ad)
        }
        val notifier = scope.launch {
            notifyAd(ad)
        }

        // LAZY keeps this job idle until the next `showAd` call starts it through
        // `timeoutStarter`.
        val finisher = scope.launch(start = CoroutineStart.LAZY) {
            finishAd(launcher, tracker, notifier, ad)
        }

        // Wait for the refresh timeout or an external refresh request, whichever comes first.
        val refreshTrigger = state.refreshTrigger
        merge(
            flow {
                delay(timeout)
                emit(Unit)
            },
            flow {
                // `drop(1)` discards the first value the trigger emits, so only a later emission
                // ends the wait early.
                emit(refreshTrigger.drop(1).first())
            }
        ).first()

        // The finisher of this ad is started once the next ad has been shown.
        return showAd(scope, finisher)
    }

    /**
     * Loads both ad kinds in parallel, then retries the whole load-and-select pass once per second
     * until some ad is available.
     */
    suspend fun refreshAds(scope: ProducerScope<Any?>): AdCandidate {
        while (true) {
            awaitAll(
                scope.async { loadInterstitials() },
                scope.async { loadVideos() }
            )

            val decision = selectBestAd()
            if (decision != null) {
                return decision
            }

            delay(1.seconds)
        }
    }

    private suspend fun loadInterstitials() {
        (state.host.interstitialLoader as AdLoaderImpl).reload()
    }

    private suspend fun loadVideos() {
        (state.host.videoLoader as AdLoaderImpl).reload()
    }

    /**
     * Returns null when neither loader holds a result, which makes `refreshAds` wait and retry.
     */
    suspend fun selectBestAd(): AdCandidate? {
        val ads: List<LoadedAd> =
            (state.host.interstitialLoader as AdLoaderImpl).results.values.toList() +
                (state.host.videoLoader as AdLoaderImpl).results.values.toList()

        if (ads.isEmpty()) {
            (state.host.logger as LoggerImpl).log(EncodedStrings.decode(byteArrayOf(), 166))
            return null
        }

        val candidates = ads.map { ad ->

            var timeout = if (ad.type.isNative) Timeouts.LONG_TIMEOUT else Timeouts.SHORT_TIMEOUT

            val refreshSettings = (state.host.settings as ConfigController).config
                .adRefresh
            val adUnitId = ad.adUnit.adUnitId
            val configCandidate = when (ad.type.isNative) {
                true -> refreshSettings.nativeUnits
                false -> refreshSettings.regularUnits
            }?.find {
                it.id == adUnitId
            }

            // If the unit's `minCpm` is set and its scaled price is at or below it,
            // `minRefreshTimeout` is used, floored at `Timeouts2.shortTimeout`. Otherwise
            // `refreshTimeout` is used, floored at `Timeouts2.defaultTimeout`. With no matching
            // config entry, the type's base timeout stays.
            val cfg = configCandidate?.run {
                val minCpm = config?.minCpm
                val minRefreshTimeout =
                    if (minCpm != null && (ad.adUnit.price * 100_000).roundToLong() <= minCpm) config?.minRefreshTimeout else null

                if (minRefreshTimeout != null) {
                    Timeouts2.shortTimeout.coerceAtLeast(minRefreshTimeout.toInt().seconds)
                } else {
                    config?.refreshTimeout?.let { refreshTimeout ->
                        Timeouts2.defaultTimeout.coerceAtLeast(refreshTimeout.seconds)
                    }
                }
            }

            if (cfg != null) {
                timeout = cfg
            }

            AdCandidate(ad, timeout)
        }

        // The score is the price times 100,000, rounded, divided by whole seconds of timeout. For
        // example, a price of 0.5 gives 50,000, and with a 30 s timeout the score is about
        // 1,666.7, so cheap ads with short timeouts can beat pricier slow ones.
        val best = candidates.maxByOrNull { candidate ->
            (candidate.ad.adUnit.price * 100_000).roundToLong()
                .toDouble() / candidate.timeout.inWholeSeconds
        } ?: return null

        val type = best.ad.type
        val networkName = best.ad.adUnit.networkName
        val priorityPerSecond =
            (best.ad.adUnit.price * 100_000).roundToLong().toDouble() / best.timeout.inWholeSeconds

        (state.host.logger as LoggerImpl).log(
            EncodedStrings.decode(byteArrayOf(), 62) + type +
                EncodedStrings.decode(byteArrayOf(), 81) + networkName +
                EncodedStrings.decode(byteArrayOf(), 163) + priorityPerSecond
        )
        // A rotation update is emitted only when there was a real choice among candidates;
        // `rotationId` is 1 for a native winner and 0 otherwise.
        if (candidates.size > 1) {
            state._events.emit(
                RotationUpdate(
                    rotationId = when (best.ad.type.isNative) {
                        true -> 1
                        false -> 0
                    },
                    nextAds = AdRefreshState.split(candidates, true),
                    bannerAds = AdRefreshState.split(candidates, false)
                )
            )
        }

        val loader = (if (best.ad.type.isNative) state.host.interstitialLoader else state.host.videoLoader) as AdLoaderImpl
        // Alternatives are counted before the winner's result is cleared, so "more than one"
        // includes the winner itself.
        best.ad.setHasAlternatives(loader.results.values.toList().size > 1)
        loader.clearResult(best.ad.adUnit.adUnitId)
        (state.host.interstitialLoader as AdLoaderImpl).reload()
        (state.host.videoLoader as AdLoaderImpl).reload()

        return best
    }

    private suspend fun startAd(ad: LoadedAd) {}

    private suspend fun trackAd(ad: LoadedAd) {}

    private suspend fun notifyAd(ad: LoadedAd) {}

    private suspend fun finishAd(
        launcher: Job,
        tracker: Job,
        notifier: Job,
        ad: LoadedAd
    ) {
        launcher.join()
        tracker.join()
        notifier.join()
    }

    /**
     * A limit of 0 always waits on the limit signal. A positive limit waits on it once
     * `pendingCount` reaches the limit. A negative limit never does and always uses the default
     * signal.
     */
    suspend fun scheduleRetry() {
        val maxRetries = ConfigRepository.current.settings.refreshLimit()
        when {
            maxRetries == 0 || maxRetries > 0 && state.pendingCount >= maxRetries -> {
                awaitSignal((state.host.activityFlow as ActivityFlowImpl).limitSignal)
            }
            else -> {
                awaitSignal((state.host.activityFlow as ActivityFlowImpl).defaultSignal)
            }
        }
    }
}
