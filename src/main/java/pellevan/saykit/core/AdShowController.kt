/*
 * Decides, for each interstitial request, whether to show the interstitial directly or to hold it
 * back and offer a rewarded ad in its place. show() runs a chain of checks: config, availability,
 * decline limit, CPM ratio, show limit, close timeout and request period. Each failed check goes
 * through rejectShow or reportNoAdReason, which log and report the reason. When every check
 * passes, show() stores a pendingAd, picks a popup or icon style and sends tracking. handleAction
 * must come after that, because it acts only on the stored pendingAd, either showing the
 * interstitial or the rewarded ad. A successful rewarded close ends in grantReward. The counters,
 * lastShowTime, lastRequestTimes and pendingAd are shared state across these calls.
 */
package pellevan.saykit.core

import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pellevan.saykit.SayKitReportClosedCallback
import pellevan.saykit.SayKitSnapshotClosedCallback
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** Shows a report instead of a snapshot where the placement's rules allow it, as `SayKit` reads it. */
internal typealias ReportInsteadSnapshotController = AdShowController

internal class AdShowController(val context: AppComponent3) :
    ShowDependencies by context, ShowContext {

    /**
     * Each member forwards to the matching part of context; settings reads placementSettings, and
     * logger is cast to LogSink.
     */
    override val settings: AdSettingsSource get() = context.placementSettings
    override val rewards: RewardsProvider get() = context.rewards
    override val logger: LogSink get() = context.logger as LogSink
    override val analytics: Analytics get() = context.analytics
    override val preferences: DebugSettings get() = context.preferences
    override val scope: CoroutineScope get() = context.scope
    override val backend: AdShowManager get() = context.backend
    override val tracker: ReportTracker get() = context.tracker
    override val currentDuration: CurrentDuration get() = context.currentDuration
    override val timeDiffer: TimeDiffer get() = context.timeDiffer

    // Mutable fields
    var showCount = 0
    /**
     * Counts show() calls that reach the period check, and the value before the increment is
     * tested. With a showPeriod of 3, calls with i = 0, 3, 6 pass.
     */
    var requestCount = 0
    /**
     * Rises at most once per pending ad, on Closed or Declined, and Rewarded resets it to 0.
     * show() rejects once it reaches a declineLimit of 1 or more.
     */
    var declineCount = 0
    /**
     * Set when either ad closes, and null until the first close, which skips the timeout check in
     * show().
     */
    var lastShowTime: Duration? = null
    /**
     * Keyed by placement joined with fixed strings; holds the time of the last accepted report for
     * tryAcquireSlot.
     */
    val lastRequestTimes = mutableMapOf<String, Duration>()

    /**
     * Set by show() when an offer is made, and handleAction ignores codes while it is null. Closed
     * and Rewarded clear it; Declined and Failed leave it in place.
     */
    var pendingAd: PendingAd? = null

    /**
     * Reached through the close callback built in showAd; records the close time before calling
     * the caller's callback.
     */
    fun onSnapshotClosed(c: PendingAd) {
        lastShowTime = currentDuration.value
        c.snapshotCallback?.invoke()
    }

    /**
     * On success the reward is granted with the retry flag false; on failure only an event is
     * logged. The caller's callback receives success in both cases.
     */
    fun onReportClosed(c: PendingAd, success: Boolean) {
        lastShowTime = currentDuration.value
        if (success) {
            grantReward(c, false)
        } else {
            analytics.logEvent(StringDecoder.decode(byteArrayOf(), 134))
        }
        c.reportCallback?.invoke(success)
    }

    /**
     * Called from the trailing lambda in showRewardedAd; the true flag shows up as value2 = 1 in
     * grantReward's event.
     */
    fun retryAfterClose(c: PendingAd) {
        grantReward(c, true)
    }

    /**
     * Unknown codes log a warning with the code appended and change no state.
     */
    fun handleAction(i: Int) {
        val g = pendingAd ?: return
        val r = ResultCode.all.firstOrNull { it.code == i }
        if (r == null) {
            logger.logWarning(
                StringDecoder.decode(byteArrayOf(), 27) + i
            )
            return
        }
        when (r) {
            ResultCode.Closed -> {
                analytics.logEvent(StringDecoder.decode(byteArrayOf(), 196))
                // The reported flag lets one pending ad add to declineCount only once, even when
                // Declined comes before Closed.
                if (!g.reported) {
                    g.reported = true
                    declineCount++
                }
                pendingAd = null
                // Closing the offer falls back to showing the interstitial with the stored
                // placement and time.
                showAd(g)
            }
            ResultCode.Declined -> {
                analytics.logEvent(StringDecoder.decode(byteArrayOf(), 208))
                // A repeated Declined returns without counting, and pendingAd stays set, so a
                // later Closed or Rewarded still acts on it.
                if (g.reported) return
                g.reported = true
                declineCount++
            }
            ResultCode.Rewarded -> {
                analytics.logEvent(StringDecoder.decode(byteArrayOf(), 173))
                declineCount = 0
                pendingAd = null
                // pendingAd is cleared first, so any later code for this offer is ignored.
                showRewardedAd(g)
            }
            ResultCode.Failed -> {
                // Failed leaves pendingAd and every counter unchanged.
                backend.logRewardedAvailability(TimeoutConstants.TEXT, null, false)
                analytics.logEvent(
                    StringDecoder.decode(byteArrayOf(), 246),
                    value1 = 1L
                )
            }
        }
    }

    /**
     * Logs on every call, but launches the async report only when tryAcquireSlot accepts. The
     * second key part is a fixed string, so all reasons for one placement share a single throttle
     * slot.
     */
    fun reportNoAdReason(s: String, s1: InterstitialSkipReason) {
        logger.log(StringDecoder.decode(byteArrayOf(), 95) + s1.key + StringDecoder.decode(byteArrayOf(), 224) + s)
        if (!tryAcquireSlot(s, StringDecoder.decode(byteArrayOf(), 18))) return
        scope.launch { reportNoAd(this@AdShowController, s1, s) }
    }

    fun logCpm(list: List<BidItem>, list1: List<BidItem>) {
        // Scaled by 100000 and rounded, so a CPM of 0.0123 becomes 1230.
        val roundToLong = (cpmOf(list) * 100000).roundToLong()
        val roundToLong1 = (cpmOf(list1) * 100000).roundToLong()
        logger.log(StringDecoder.decode(byteArrayOf(), 250) + roundToLong + StringDecoder.decode(byteArrayOf(), 219) + roundToLong1)
        scope.launch { sendCpm(this@AdShowController, roundToLong, roundToLong1, list, list1) }
    }

    fun showAd(c: PendingAd) {
        // The interstitial's close goes through onSnapshotClosed, which sets lastShowTime.
        backend.showInterstitial(c.placement, c.showTime, false, SayKitSnapshotClosedCallback { onSnapshotClosed(c) })
    }

    // ---- Reward granting ----

    fun grantReward(c: PendingAd, z: Boolean) {
        // For a lootbox, one item picked by weight replaces the reward; every other kind is
        // applied unchanged.
        var c1 = c.reward
        val p = rewards as RewardsManager
        if (c1.findRewardKind() == RewardKind.Lootbox) {
            val z1 = p.randomProvider
            val list = c1.getItems() ?: emptyList()
            // A missing or empty item list yields Reward(7).
            val reward = if (list.isEmpty()) {
                Reward(7)
            } else {
                val size = list.size
                val list1 = ArrayList<Int>(size)
                for (item in list) {
                    // Null or negative probabilities become weight 0.
                    list1.add((item.getProbability() ?: 0).coerceAtLeast(0))
                }
                val sumOfInt = list1.sum()
                var i1: Int
                if (sumOfInt > 0) {
                    // Weighted pick: first index whose running sum exceeds the random value
                    val i = RandomProvider.nextRandom(sumOfInt)
                    val size2 = list1.size
                    i1 = 0
                    var i2 = 0
                    var i3 = 0
                    // Example with weights [2,0,3], running sums 2,2,5: the value 1 picks index 0,
                    // and the value 2 skips the zero weight and picks index 2. If the loop runs
                    // past the end, lastIndex is used.
                    while (true) {
                        if (i2 >= size2) {
                            i1 = list1.lastIndex
                            break
                        }
                        val o = list1[i2]
                        i2++
                        val i5 = i1 + 1
                        i3 += o
                        if (i < i3) {
                            break
                        }
                        i1 = i5
                    }
                } else {
                    // When all weights are 0, the index comes straight from nextRandom(size).
                    i1 = RandomProvider.nextRandom(size)
                }
                list[i1]
            }

            c1 = reward
        }
        // When a lootbox was resolved, the chosen item is applied and logged, not the lootbox.
        p.applyTimeUpdate(c1)
        analytics.logEvent(
            StringDecoder.decode(byteArrayOf(), 137),
            value1 = c1.getType().toLong(),
            value2 = if (z) 1L else 0L,
            extra1 = c1.toJsonString()
        )
        val u = tracker
        val s = c1.toJsonString()
        // The send runs in the holder's delegate scope, not this controller's scope.
        val x = u as ReportInsteadSnapshotHolder
        x.delegate.scope.launch { sendReward(x, s) }
    }

    // ---- Popup/icon style ----

    fun trackPlacement(y: ShowStyle) {
        logger.log(StringDecoder.decode(byteArrayOf(), 154) + y.code)
        scope.launch { sendStyle(y, this@AdShowController) }
    }

    // ---- show ----

    fun show(place: String?, l: Duration, callback: SayKitSnapshotClosedCallback?, callback1: SayKitReportClosedCallback?): Boolean {
        // The raw, possibly null place is mapped to an interstitial placement name, which every
        // later step uses.
        val s = AdShowManager.interstitialPlacement(place)
        // With no config, the interstitial is shown directly and no skip reason is reported.
        val config = settings.config
            ?: run {
                logger.log(StringDecoder.decode(byteArrayOf(), 62) + s)
                return backend.showInterstitial(s, l, false, callback)
            }

        // An enabled flag bypasses the offer logic entirely.
        if (config.flag()?.let { FlagChecker.isEnabled(it) } == true) {
            logger.log(StringDecoder.decode(byteArrayOf(), 81) + s)
            return backend.showInterstitial(s, l, false, callback)
        }

        // A placement with no ad-unit config also goes straight to the interstitial.
        val j = config.adUnit(s) ?: run {
            logger.log(StringDecoder.decode(byteArrayOf(), 163) + s)
            return backend.showInterstitial(s, l, false, callback)
        }

        val a2 = backend.isInterstitialAvailable(s, l)
        // Only ReportReady counts as ready; ReportBlocked additionally logs not-ready for the
        // paired rewarded placement.
        val ge1 = backend.reportState(s, true)
        if (ge1 is ReportBlocked) {
            backend.logNotReady(AdType.Rewarded, AdShowManager.rewardedPlacement(s))
        }
        val z = ge1 is ReportReady

        // With no interstitial available, show() returns false without showing anything. The
        // reason is NoAdAvailable if the rewarded ad is also not ready, else NoInterstitial. A
        // missing rewarded ad alone falls back to the interstitial with NoReward.
        if (!a2 && !z) {
            reportNoAdReason(s, InterstitialSkipReason.NoAdAvailable)
            return false
        } else if (!a2) {
            reportNoAdReason(s, InterstitialSkipReason.NoInterstitial)
            return false
        } else if (!z) {
            return rejectShow(s, l, callback, InterstitialSkipReason.NoReward)
        }

        val d = declineCount
        val a3 = config.declineLimit()
        // A limit of 0 or less disables this check; a limit of 3 rejects once declineCount is 3 or
        // more.
        if (a3 in 1..d) { return rejectShow(s, l, callback, InterstitialSkipReason.DeclineLimit) }

        val provider = backend.deps
        val list = (provider.interstitialLoader() as AdLoadController).buildAdOrderWithBidding(respectPriority = false)
        val list1 = (provider.rewardedLoader() as AdLoadController).buildAdOrderWithBidding(respectPriority = false)
        val a4 = cpmOf(list)
        val a5 = cpmOf(list1)
        logCpm(list1, list)

        // An offer is made only when the interstitial CPM is positive and the
        // rewarded-to-interstitial ratio is below the threshold. For example, 0.5 / 2.0 = 0.25
        // passes a threshold of 0.3. Otherwise show() falls through to the CpmCompare rejection.
        if (a4 > 0.0 && a5 / a4 < config.efficiencyThreshold()) {
            val b = showCount
            val e = config.showLimit()
            // A showLimit of 0 or less disables this check.
            if (e in 1..b) { return rejectShow(s, l, callback, InterstitialSkipReason.ShowLimit) }

            val e1 = lastShowTime
            // The check is skipped when timeoutSeconds is 0 or less or when nothing has closed
            // yet.
            if (config.timeoutSeconds() > 0 && e1 != null) {
                val diff = timeDiffer.getDiff(e1)
                if (diff < config.timeoutSeconds().toDuration(DurationUnit.SECONDS)) { return rejectShow(s, l, callback, InterstitialSkipReason.TimeoutLimit) }
            }

            // The counter advances even when this period check then rejects; a period of 1 or less
            // disables it.
            val i = requestCount++
            if (config.showPeriod() > 1 && i % config.showPeriod() != 0) { return rejectShow(s, l, callback, InterstitialSkipReason.ShowPeriod) }

            val i1 = showCount + 1
            val popupPending = settings.popupPending
            // A pending popup request wins once and is cleared on every offer that reaches here.
            settings.popupPending = false
            val y1 = if (popupPending) {
                ShowStyle.Popup
            } else {
                // i1 is the number of this offer. With popupPeriod 3 and popupOnFirst true, offers
                // 1, 4, 7 get a popup; with popupOnFirst false, offers 3, 6, 9 do. A period of 0
                // gives a popup only on the first offer, and only if popupOnFirst is set.
                val bool1 = if (j.popupPeriod() > 0) {
                    (i1 - (if (j.popupOnFirst()) 1 else 0)) % j.popupPeriod() == 0
                } else {
                    j.popupOnFirst() && i1 == 1
                }
                if (bool1) ShowStyle.Popup else ShowStyle.Icon
            }
            // Returns false after storing the offer; what is shown next is decided later in
            // handleAction.
            pendingAd = PendingAd(s, l, j.reward(), callback, callback1)
            showCount++
            val u2 = tracker
            val a6 = y1.code
            val a7 = j.count()
            val name = j.name()
            val x = u2 as ReportInsteadSnapshotHolder
            x.delegate.scope.launch { sendAdRequest(x, a6, a7, name) }
            trackPlacement(y1)
            return false
        }

        return rejectShow(s, l, callback, InterstitialSkipReason.CpmCompare)
    }

    /**
     * Reports the reason, subject to the throttle, then falls back to the interstitial and returns
     * its result.
     */
    fun rejectShow(s: String, l: Duration, callback: SayKitSnapshotClosedCallback?, s1: InterstitialSkipReason): Boolean {
        reportNoAdReason(s, s1)
        return backend.showInterstitial(s, l, false, callback)
    }

    /**
     * Returns false if the same key was accepted less than DEFAULT_TIMEOUT ago. A rejected call
     * does not refresh the time, so the window counts from the last accepted call.
     */
    fun tryAcquireSlot(s: String, s1: String): Boolean {
        val s2 = s + StringDecoder.decode(byteArrayOf(), 52) + s1
        val duration = lastRequestTimes[s2]
        if (duration != null && timeDiffer.getDiff(duration) < TimeoutConstants.DEFAULT_TIMEOUT) return false
        lastRequestTimes[s2] = currentDuration.value
        return true
    }

    fun showRewardedAd(c: PendingAd) {
        // Uses the fixed TEXT placement; the close goes to onReportClosed and the trailing lambda
        // goes to retryAfterClose.
        backend.showRewarded(
            TimeoutConstants.TEXT,
            false,
            true,
            SayKitReportClosedCallback { onReportClosed(c, it) }
        ) { retryAfterClose(c) }
    }
}
