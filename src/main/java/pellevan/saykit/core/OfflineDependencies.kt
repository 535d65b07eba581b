package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import pellevan.saypromo.SayPromoOffline
import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** What the offline ads use. */
interface OfflineDependencies {
    val scope: CoroutineScope
    val offline: SayPromoOffline
    val activityTracker: ActivityFlow
    val currentDuration: CurrentDuration
    val analytics: Analytics
    val logger: LogSink
    val remoteConfig: AdsBlockState
    val timeDiffer: TimeDiffer
}

/** Whether the ads are held back; no offline ad is offered while [Status.isBlocked]. */
interface AdsBlockState {
    class Status(val isBlocked: Boolean)

    val state: StateFlow<Status>
}

/** The controller of the offline ads, as the ad show's parts hold it. */
interface OfflineAdSource

/** Tracks an ad event: [value] as param1, the mode as param2, the placement as extra1, the error as extra2. */
fun Analytics.adEvent(name: String, impressionId: Int = 0, placement: String? = null, error: String? = null, value: Long = 0) =
    trackEvent(name, value, impressionId.toLong(), extra1 = placement, extra2 = error)

/** What a shown ad reports to. */
interface ShowAdCallback

/** A change of the offline ads' state. */
interface OfflineAdStatus
