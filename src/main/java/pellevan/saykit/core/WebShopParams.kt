/*
 * Holds a nullable external id and context, serialized by Gson as "external_id" and "context".
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class WebShopParams(
    @SerializedName("external_id") val externalId: String?,
    @SerializedName("context")     val context: String?
)
