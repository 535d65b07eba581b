/*
 * Gson-mapped record of one purchase attempt with its id, the product id and the billing product
 * type.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

data class SayPayPurchaseAttempt(
    @SerializedName("attemptId") val attemptId: String,
    @SerializedName("productId") val productId: String,
    @SerializedName("productType") val productType: BillingProductType
)
