package pellevan.saykit.core

import okhttp3.HttpUrl
import pellevan.saykit.SayKitSayCatalogShownCallback

/** The parts behind the catalogue: its manager, which SayKit calls, and the service that does its work. */
interface CatalogueServices {
    fun catalogue(): ServiceHolder

    fun catalogueService(): CatalogueServiceImpl
}

interface ServiceOwner {
    val services: CatalogueServices
}

/**
 * The catalogue manager behind `SayKit.NonPublic.SayCatalogue`: [start] initializes the catalogue
 * with its address, the rest hands each call to the catalogue service.
 */
class ServiceHolder(
    override val services: CatalogueServices,
    private val url: HttpUrl?,
    private val debug: Boolean,
) : ServiceOwner {

    suspend fun start() {
        CatalogueInitializer(this, url, debug).initialize()
    }

    suspend fun show(placement: String?, params: String?, callback: SayKitSayCatalogShownCallback?) {
        services.catalogueService().show("", placement.orEmpty(), params.orEmpty(), callback)
    }

    suspend fun trackOffer(source: String?) {
        services.catalogueService().trackOffer(source)
    }

    suspend fun loadSayCatalogue(adUnitId: String) {
        services.catalogueService().load(adUnitId)
    }

    suspend fun showSayCatalogue(adUnitId: String, placement: String, callback: SayKitSayCatalogShownCallback) {
        services.catalogueService().show(adUnitId, placement, "", callback)
    }
}
