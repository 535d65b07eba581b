/*
 * Turns ad lifecycle events into analytics: each event is logged, then matched by type and sent to
 * the event tracker. Timed events are also reported to the overlay, and playback events also go to
 * the timing tracker. Ad availability is worked out from remote config the first time started is
 * read.
 */
package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Members of AppComponent3 are forwarded to availability through delegation, so this class only
 * adds event handling on top.
 */
class AdEventHandler2(
    val availability: AppComponent3,
) : AdEventReceiver, AppComponent3 by availability {

    /**
     * Not evaluated until first read, and the cached answer is kept afterwards even if remote
     * config changes.
     */
    val started = lazy { isAdAvailable() }
    val source = AtomicBoolean(false)

    /**
     * True only when a network key exists and the placement type id maps to InPlay or Mediation;
     * an id matching no entry leaves type null and so gives false.
     */
    private fun isAdAvailable(): Boolean {
        val advert = RemoteConfigStore.config.ads.networkKey()
        val type = AdPlacementType.entries.find { it.id == RemoteConfigStore.config.app.adPlacementTypeId() }
        return advert != null && (type == AdPlacementType.InPlay || type == AdPlacementType.Mediation)
    }

    /**
     * Every event is logged with its toString before dispatch, including silent load errors that
     * the tracker never sees.
     */
    fun onEvent(e: DebugEvent) {
        LogUtils.log(
            availability.logger,
            StringDecoder.decode(byteArrayOf(), 243),
            StringDecoder.decode(byteArrayOf(), 200),
            StringDecoder.decode(byteArrayOf(), 116) + e
        )

        when (e) {
            is InitEvent -> {
                availability.eventTracker.track(StringDecoder.decode(byteArrayOf(), 230))
            }

            is ReadyEvent -> {
                availability.eventTracker.track(StringDecoder.decode(byteArrayOf(), 194), extra1 = e.placement)
            }

            is LoadError -> {
                // Returns before tracking, so a silent error leaves only the log line written
                // above.
                if (e.error.isSilent) return
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 16),
                    extra1 = e.error.toString()
                )
            }

            is TimedEvent -> {
                // Serialized once and reused for both the tracker call and the overlay report.
                val extServer = Ad.toJson(e.ad).toString()
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 172),
                    value1 = e.duration.inWholeSeconds,
                    extra1 = extServer
                )
                availability.overlay.report(e.ad.adUnitId, e.duration, 2, extServer)
            }

            is PlaybackEvent -> {
                val extServer = Ad.toJson(e.ad).toString()
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 181),
                    value1 = e.duration.inWholeSeconds,
                    extra1 = extServer
                )
                availability.timingTracker.record(AdFormat2.InPlay, extServer)
            }

            is AdInfoEvent -> {
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 212),
                    extra1 = Ad.toJson(e.ad).toString()
                )
            }
        }
    }
}
