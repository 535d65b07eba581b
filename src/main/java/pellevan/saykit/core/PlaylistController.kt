/*
 * Starts playback of a queue of ad selections and cancels any earlier secondary-load and playback
 * jobs before launching new ones. setQueue resets that state, adds playlist info to queues of two
 * or more tracks, updates the session's playlist streak and hands the first track to playTrack.
 * playTrack notifies the listener and launches the secondary-load and playback jobs only for
 * multi-track queues. It launches ShowCallback in every case.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

internal class PlaylistController(
    private val settings: AdType,
    private val session: SessionHolder,
    private val services: AppComponent3
) : PlayerSource, ServiceContext {
    override val serviceBundle: ServiceBundle2
        get() = services.serviceBundle

    override val logger: Logger
        get() = services.logger

    override val analyticsSink: AnalyticsSink
        get() = services.analyticsSink

    override val analytics: Analytics
        get() = services.analytics

    override val scope: CoroutineScope
        get() = services.scope

    override val configProvider: ConfigProvider6
        get() = services.configProvider
    private var secondaryJob: Job? = null
    private var pendingJob: Job? = null

    private var queue: List<AdSelection>? = null

    fun setQueue(queueList: ArrayList<AdSelection>, placement: String, playListener: (AdSelection) -> Unit) {
        // An empty queue is only logged and tracked, and the current queue and jobs are left as
        // they were.
        if (queueList.isEmpty()) {
            val message = StringDecoder.decode(byteArrayOf(), 232)
            (logger as DefaultLogger).log(message)
            Analytics.track(analytics, StringDecoder.decode(byteArrayOf(), 105), message = message)
            return
        }

        queue = null
        pendingJob?.cancel()
        secondaryJob?.cancel()
        pendingJob = null
        secondaryJob = null

        queue = queueList

        if (queueList.size > 1) {
            // Each track gets its position, the unit ids of the whole queue and the summed price
            val unitIds = queueList.map { it.adInfo.unitId }
            // Each price is scaled by 100000 and rounded before summing, so prices converting to
            // 0.5 and 0.25 give 50000 + 25000 = 75000.
            val totalPrice = queueList.sumOf { (Prices.toDouble(it.adInfo.price) * 100000.0).roundToLong() }
            queue?.forEachIndexed { index, track ->
                track.adInfo.playlistInfo = PlaylistInfo(index, unitIds, totalPrice)
            }
            // A multi-track queue launches a PlaylistJob and increments the session streak, while
            // a single track resets the streak to 0.
            scope.launch { PlaylistJob(this@PlaylistController)() }
            (session as SessionManager).playlistStreak++
        } else {
            (session as SessionManager).playlistStreak = 0
        }

        playTrack(queueList.first(), placement, playListener)
    }

    // Single, canonical track invocation.
    // - notifies playListener
    // - triggers secondary load when needed
    // - always launches ShowCallback
    fun playTrack(track: AdSelection, placement: String, playListener: (AdSelection) -> Unit) {
        // Notify caller
        playListener(track)

        // A null queue counts as empty, so a track played before any queue is set gets only the
        // ShowCallback launch.
        val currentQueue = queue ?: listOf()
        val queueSize = currentQueue.size
        if (queueSize > 1) {
            val adInfo = track.adInfo
            // The secondary load runs only when the config for this ad type enables it.
            val isSecondaryRequired = (configProvider as DefaultConfigProvider).config().forAdType(settings).secondaryLoadEnabled

            if (isSecondaryRequired) {
                secondaryJob?.cancel()
                secondaryJob = scope.launch { PrimaryTrackJob(adInfo, this@PlaylistController)() }
            }

            // Try to play this track
            pendingJob?.cancel()
            pendingJob = scope.launch { TrackPlaybackJob(this@PlaylistController, track, placement, playListener)() }
        }

        scope.launch { ShowCallback(this@PlaylistController, track, placement)() }
    }
}
