/*
 * play starts at index 0, and each closed or failed callback starts the next index until the list
 * ends. Callbacks do not call AdShowManager directly. Instead, step queues each call on a channel
 * that one coroutine in deps.scope drains, so the calls run one at a time. The callbacks of one ad
 * share shownAt.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import pellevan.saykit.feature.ad.AdSdkEvents

/**
 * Shows the selections of one placement one after the other through [loader], over the current
 * activity, and hands each ad's events to [manager] in the order they came.
 */
class PlaylistSourceImpl(
    private val loader: AdLoadController,
    private val deps: AdShowDependencies,
    private val activities: ActivityFlow,
    private val manager: Lazy<AdShowManager>,
) : PlaylistSource {
    /**
     * UNLIMITED lets trySend from the callbacks enqueue without suspending or dropping anything
     * for lack of room.
     */
    private val steps = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private val scope: CoroutineScope = deps.scope

    init {
        scope.launch {
            for (step in steps) step()
        }
    }

    /** Shows [selections] in turn for [placement]; [onStart] runs as each one starts. */
    fun play(selections: List<AdSelection>, placement: String, onStart: (AdSelection) -> Unit) {
        // selections must not be empty: reading index 0 of an empty list throws
        // IndexOutOfBoundsException.
        playAt(selections, 0, placement, onStart)
    }

    private fun playAt(selections: List<AdSelection>, index: Int, placement: String, onStart: (AdSelection) -> Unit) {
        val selection = selections[index]
        // The sequence gives the manager this ad's place among all of them, e.g. index 1 of 3.
        val ad = AdInfo2(selection.ad.details, selection.ad.origin, AdSequence(index, selections.map { it.ad }))
        val rewarded = loader.adType == AdType.Rewarded
        // Starts at call time and is reset when the ad shows; an ad shown at 10 s and clicked at
        // 14 s gives AdClicked of 4 s.
        var shownAt = deps.currentDuration.value
        onStart(selection)
        loader.show(selection, placement, activities.currentActivity.value, object : AdSdkEvents {
            override fun shown() {
                shownAt = deps.currentDuration.value
                step {
                    if (rewarded) it.onRewardedDisplayed(ad, shownAt) else it.onInterstitialDisplayed(ad, shownAt)
                }
            }

            override fun revenue(value: Double, currency: String) {
                ad.details.update(value, ad.details.revenuePrecision)
                ServiceLocator.playtimeReporter.value.reportPlaytime(value)
                step {
                    if (rewarded) it.onRewardedRevenuePaid(ad, value) else it.onInterstitialRevenuePaid(ad, value)
                }
            }

            override fun rewarded(amount: Int, currency: String) {
                step {
                    it.rewardGranted = true
                    it.onReward?.invoke()
                }
            }

            override fun clicked() {
                val clickedAt = deps.currentDuration.value
                step {
                    if (rewarded) it.rewardedClicks++ else it.eventHandler.handle(AdClicked(clickedAt - shownAt))
                }
            }

            override fun closed() {
                step {
                    if (rewarded) it.onRewardedClosed(ad, shownAt) else it.onInterstitialClosed(ad, shownAt)
                }
                // The next ad starts right away on this callback, and its steps queue behind this
                // close.
                if (index + 1 < selections.size) {
                    playAt(selections, index + 1, placement, onStart)
                }
            }

            // A failed ad counts as closed, so its close is reported and the playlist goes on.
            override fun failed(message: String) = closed()

            override fun loaded() {}
        })
    }

    private fun step(block: suspend (AdShowManager) -> Unit) {
        // manager is resolved inside the draining coroutine, at the first step.
        steps.trySend { block(manager.value) }
    }
}
