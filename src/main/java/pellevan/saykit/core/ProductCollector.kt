/*
 * Converts a ProductFlags snapshot into an insertion-ordered set, with Iap before Reward, and
 * notifies the sink only when at least one flag is set.
 */
package pellevan.saykit.core

class ProductCollector(
    private val owner: ProductSink,
) {
    suspend fun collect(snapshot: ProductFlags) {
        val types = LinkedHashSet<ProductType>()
        if (snapshot.hasIap) types += ProductType.Iap
        if (snapshot.hasReward) types += ProductType.Reward

        if (types.isNotEmpty()) {
            owner.onProductTypes(types)
        }
    }
}
