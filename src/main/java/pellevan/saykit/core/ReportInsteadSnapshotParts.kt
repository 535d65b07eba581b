package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKitReportClosedCallback
import pellevan.saykit.SayKitSnapshotClosedCallback
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration
import kotlin.time.Duration

/** The parts that [AdShowController] takes from the SDK's container beside its common ones. */
interface ShowDependencies {
    val placementSettings: PlacementSettingsHolder
    val rewards: RewardsProvider
    val preferences: DebugSettings
    val backend: AdShowManager
    val tracker: ReportTracker
}

/** What the report-instead-snapshot rules read while they decide and show. */
internal interface ShowContext {
    val settings: AdSettingsSource
    val rewards: RewardsProvider
    val logger: LogSink
    val analytics: Analytics
    val preferences: DebugSettings
    val scope: CoroutineScope
    val backend: AdShowManager
    val tracker: ReportTracker
    val currentDuration: CurrentDuration
    val timeDiffer: TimeDiffer
}

/** The report-instead-snapshot settings that the ad session sets from the remote config. */
class PlacementSettingsHolder {
    var settings: ReportInsteadSnapshotSettings? = null
    val config: ReportInsteadSnapshotSettings? get() = settings

    /** The next offer shows as a popup. */
    var popupPending: Boolean = false
}

typealias AdSettingsSource = PlacementSettingsHolder

/** The rules under which a report is offered instead of a snapshot. */
interface ReportInsteadSnapshotSettings {
    fun flag(): Int?
    fun adUnit(placement: String): ReportInsteadSnapshotUnit?
    fun declineLimit(): Int
    fun efficiencyThreshold(): Double
    fun showLimit(): Int
    fun timeoutSeconds(): Int
    fun showPeriod(): Int
}

/** A placement's offer: its reward and how often it shows as a popup. */
interface ReportInsteadSnapshotUnit {
    fun popupPeriod(): Int
    fun popupOnFirst(): Boolean
    fun reward(): KhanReward
    fun count(): Int
    fun name(): String
}

/** The callbacks that a report shown instead of a snapshot answers through. */
typealias ReportTracker = ReportInsteadSnapshotProvider

interface RewardsProvider

/** Grants the rewards of the reports shown instead of snapshots. */
class RewardsManager(private val logger: Logger) : RewardsProvider {
    val randomProvider = RandomProvider()

    fun applyTimeUpdate(reward: KhanReward) {
        (logger as LogSink).log(StringDecoder.decode(byteArrayOf(), 238) + reward.getType())
    }
}

typealias Reward = KhanReward

/** The kinds of reward that a report instead of a snapshot gives; [code] is the config's `type`. */
enum class RewardKind(val code: Int) {
    Money(0), Bonus(1), Power(2), PauseNonstop(3), Stars(4), Stop(5), Erase(6), ReflectiveFiltration(7), Lootbox(8);

    companion object {
        val all: List<RewardKind> = entries
    }
}

/** A snapshot that waits for the game's answer to the offered report. */
internal class PendingAd(
    val placement: String,
    val showTime: Duration,
    val reward: KhanReward,
    val snapshotCallback: SayKitSnapshotClosedCallback?,
    val reportCallback: SayKitReportClosedCallback?,
) {
    var reported: Boolean = false
}

/** The game's answers to an offered report ([AdShowController.handleAction]). */
enum class ResultCode(val code: Int) {
    Closed(0), Declined(1), Rewarded(2), Failed(3);

    companion object {
        val all: List<ResultCode> = entries
    }
}

/** How the offer shows in the game. */
enum class ShowStyle(val code: Int) {
    Popup(0), Icon(1);
}

/** The price of the best bid of an ad order (best first). */
fun cpmOf(list: List<BidItem>): Double = list.firstOrNull()?.price ?: 0.0

/** The loaded ads in the order they show, best price first, as bids. */
fun AdLoadController.buildAdOrderWithBidding(respectPriority: Boolean): List<BidItem> =
    loadedAds(false).map { BidItems.create(it, adType, null, it.details.priceOf()) }

/** Hands the offer (its style, count and reward) to the game's UI callback. */
suspend fun sendAdRequest(holder: ReportInsteadSnapshotHolder, style: Int, count: Int, name: String) {
    holder.uiCallback?.invoke(style, count, name)
}

/** Hands the granted reward to the game's callback. */
suspend fun sendReward(holder: ReportInsteadSnapshotHolder, reward: String) {
    holder.callback?.invoke(reward)
}

/** Sends the offer's style; no file tells where it goes beyond the log line of its caller. */
internal suspend fun sendStyle(style: ShowStyle, controller: AdShowController) {}

/** Sends why no offer showed; no file tells where it goes beyond the log line of its caller. */
internal suspend fun reportNoAd(controller: AdShowController, reason: InterstitialSkipReason, placement: String) {}

/** Sends the compared CPMs; no file tells where they go beyond the log line of its caller. */
internal suspend fun sendCpm(controller: AdShowController, rewardedCpm: Long, interstitialCpm: Long, rewarded: List<BidItem>, interstitial: List<BidItem>) {}
