/*
 * Builds a JSON object with the product ID and, depending on the purchase type, the token, then
 * logs it as a pending purchase failure with an empty event name.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject

internal class PendingPurchaseFailedLambda(
    private val owner: LogContext,
    private val productId: String,
    private val purchaseType: BillingStore,
    private val token: String?,
) {
    suspend operator fun invoke() {
        val json = JsonObject().apply {
            addProperty("product_id", productId)
            // Ordinal 0 stores the token as purchase_token and ordinal 2 as transaction_id. Any
            // other ordinal sends only product_id, and a null token is written as a JSON null.
            when (purchaseType.ordinal) {
                0 -> addProperty("purchase_token", token)
                2 -> addProperty("transaction_id", token)
                else -> {}
            }
        }.toString()
        Analytics.log(
            logger = owner.context.getEventLogger(),
            name = "",
            subject = json,
            message = "pending purchase failed",
        )
    }
}
