package pellevan.saykit.core

import com.google.gson.JsonObject
import com.applovin.mediation.MaxAd

/** The impression data of a loaded ad as the game reads it (`ad_info`). */
object ImpressionDataMapper {
    fun map(ad: LoadedOverlayImpl.Ad): JsonObject = map(ad.maxAd).apply {
        addProperty("revenue", ad.info.exactRevenue ?: ad.info.revenue)
    }

    fun map(ad: MaxAd): JsonObject = JsonObject().apply {
        addProperty("ad_unit_id", ad.adUnitId)
        addProperty("network_name", ad.networkName)
        addProperty("network_placement", ad.networkPlacement)
        addProperty("creative_id", ad.creativeId)
        addProperty("revenue", ad.revenue)
    }
}
