/*
 * Holds a purchase's product id, price and currency, with Gson names equal to the property names.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class LastPurchase(
    @SerializedName("productId") val productId: String,
    @SerializedName("price") val price: Float,
    @SerializedName("currency") val currency: String,
)
