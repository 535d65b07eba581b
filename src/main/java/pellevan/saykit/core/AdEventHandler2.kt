package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean

class AdEventHandler2(
    val availability: AppComponent3,
) : AdEventReceiver, FeatureComponents by availability {

    val started = lazy { isAdAvailable() }
    val source = AtomicBoolean(false)

    private fun isAdAvailable(): Boolean {
        val advert = availability.settings.ads.networkKey()
        val type = AdPlacementType.entries.find { it.id == availability.settings.app.adPlacementTypeId() }
        return advert != null && (type == AdPlacementType.InPlay || type == AdPlacementType.Mediation)
    }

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
                availability.eventTracker.track(StringDecoder.decode(byteArrayOf(), 194), extServer = e.placement)
            }

            is LoadError -> {
                if (e.error.isSilent) return
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 16),
                    extServer = ErrorFormatter.format(e.error)
                )
            }

            is TimedEvent -> {
                val extServer = AdInfoFormatter.format(e.ad).toString()
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 172),
                    duration = e.duration.inWholeSeconds,
                    extServer = extServer
                )
                availability.overlay.report(e.ad.unit.id, e.duration, 2, extServer)
            }

            is PlaybackEvent -> {
                val extServer = AdInfoFormatter.format(e.ad).toString()
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 181),
                    elapsed = e.duration.inWholeSeconds,
                    extServer = extServer
                )
                availability.timingTracker.record(AdFormat2.InPlay, extServer)
            }

            is AdInfoEvent -> {
                availability.eventTracker.track(
                    StringDecoder.decode(byteArrayOf(), 212),
                    extServer = AdInfoFormatter.format(e.ad).toString()
                )
            }
        }
    }
}
