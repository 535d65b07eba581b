/*
 * Holds overlay data that Gson reads from JSON. The "force" key fills forceInPlayAd, and any key
 * that is absent keeps its default.
 */
package pellevan.saykit

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SayKitOverlayData(
    @SerializedName("revenue") val revenue: Double? = null,
    @SerializedName("force") val forceInPlayAd: Boolean = false,
    @SerializedName("ad_info") val adInfo: JsonObject? = null,
)
