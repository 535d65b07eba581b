package pellevan.saykit.core

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pellevan.saykit.SayKitSayCatalogShownCallback
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.SayPromoAdShowError
import pellevan.saypromo.SayPromoCatalogue

/**
 * The catalogue of offers: loads its ads (one for each ad unit, kept until shown) from the catalogue
 * that [host] gives, shows them over the game's current activity and logs each offer the game tracks.
 */
class CatalogueServiceImpl(
    val host: CatalogueHost,
    private val activityFlow: ActivityFlow,
    private val eventTracker: Analytics,
    private val logger: LogSink,
) {
    private val loaded = HashMap<String, SayPromoAdHolder>()

    fun load(adUnitId: String): SayPromoAdHolder = synchronized(loaded) {
        loaded.getOrPut(adUnitId) { SayPromoAdHolder((host.catalogueManager as SayPromoCatalogue).load(adUnitId)) }
    }

    suspend fun show(adUnitId: String, placement: String, params: String, callback: SayKitSayCatalogShownCallback?) {
        val ad = load(adUnitId).promoAd
        synchronized(loaded) { loaded.remove(adUnitId) }
        val activity = activityFlow.currentActivity.filterNotNull().first()
        ad.show(activity, placement, params, object : SayPromoAdShowCallback {
            override fun onDisplayed(placement: String) {
                callback?.invoke(placement)
            }

            override fun onClick(placement: String) {}

            override fun onHidden(placement: String) {}

            override fun onError(error: SayPromoAdShowError, placement: String) {
                logger.log("[Catalogue] not shown for $placement: ${error.message}")
            }
        })
    }

    fun trackOffer(source: String?) {
        eventTracker.logEvent("catalogue_offer", extra1 = source)
    }
}
