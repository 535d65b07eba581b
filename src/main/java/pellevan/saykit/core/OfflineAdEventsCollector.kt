package pellevan.saykit.core

import pellevan.saypromo.SayPromoOfflineAd

/** Collects the offline ad's events into a collector bound to the listener. */
internal class OfflineAdEventsCollector(
    private val ad: SayPromoOfflineAd,
    private val listener: OfflineAdController
) {
    suspend fun collectEvents() {
        ad.events.collect(OfflineAdEventCollector(listener))
    }
}
