/*
 * Removes the product from pending purchases, then fetches its purchase list from the billing API,
 * logs it under the given name and returns it.
 */
package pellevan.saykit.core

internal class RemovePurchaseAction(private val host: BillingController, private val purchase: Request2, private val name: String) {
    suspend fun run(): PurchaseList {
        host.pendingPurchases.remove(purchase.productId)
        val list = host.host.billingApi().fetch(purchase.productId) as PurchaseList
        LogUtils.log(host.host.logger(), "BillingManager", name, list.toString())
        return list
    }
}
