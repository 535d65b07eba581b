/*
 * Immutable value holding one purchase's product, ids, optional adjustToken, origin, currency and
 * Float price.
 */
package pellevan.saykit.analytics

data class ApiSayPayPurchase(
    val productId: String,
    val productType: ProductType,
    val attemptId: String,
    val transactionId: String,
    val adjustToken: String?,
    val origin: Origin,
    val currency: String,
    val price: Float,
)
