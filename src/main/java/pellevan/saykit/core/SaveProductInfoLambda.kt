/*
 * Logs the incoming products, turns each one that has a type into a ProductEntry, and saves the
 * resulting list to the product store.
 */
package pellevan.saykit.core

internal class SaveProductInfoLambda(
    private val storage: BillingStorage,
    private val productInfos: List<Product>,
) {
    suspend operator fun invoke() {
        storage.context.getLogger()
            .log("BillingStorage", "saveProductInfoList", "input=$productInfos")

        // Products whose getType() returns null are dropped. If every product is dropped, the
        // store is not called.
        val productItems = productInfos.mapNotNull { info ->
            info.getType()?.let { type ->
                ProductEntry(
                    info.getId(),
                    type,
                )
            }
        }
        if (productItems.isNotEmpty()) {
            (storage.context.getStore() as DefaultProductStore).save(productItems)
        }
    }
}
