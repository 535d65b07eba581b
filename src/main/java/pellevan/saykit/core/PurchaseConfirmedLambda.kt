/*
 * Logs a confirmed purchase and, only for consumable products, consumes it through the billing
 * storage on the IO dispatcher. Other product types are logged and nothing else.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal class PurchaseConfirmedLambda(
    private val owner: PlatformBillingValidator,
    private val purchaseToken: String,
    private val productType: BillingProductType,
) {
    suspend operator fun invoke() {
        owner.context.getLogger().log(
            source = "PlatformBillingValidator",
            method = "onPurchaseConfirmed",
            message = "purchaseToken=" + purchaseToken + " productType=" + productType,
        )
        if (productType == BillingProductType.Consumable) {
            val storage = owner.context.getBillingStorage() as BillingStorage
            // withContext suspends until the consume step finishes on the IO dispatcher, so invoke
            // returns only after it.
            withContext((storage.context.getDispatchers() as DefaultDispatcherProvider).ioDispatcher.value) {
                ConsumePurchaseLambda(storage, purchaseToken)()
            }
        }
    }
}
