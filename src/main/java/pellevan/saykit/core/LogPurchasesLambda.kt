/*
 * Writes a debug log line for a purchase list under the given tag. On success it logs the item
 * ids, and on BillingError it logs the whole state's string form.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class LogPurchasesLambda(private val state: PurchaseList, private val manager: BillingController, private val tag: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val diff = state.status is BillingError
        val context = manager.dependencies
        if (!diff) {
            // If the value list is null, the let is skipped and null is passed as the message
            // part.
            LogUtils.log(
                context.getDebugLog(),
                "BillingManager",
                tag,
                (state.value() as List<BillingItem>?)?.let { CollectionFormatter.describeMapped(it) { it.id } }
            )
        } else {
            LogUtils.log(context.getDebugLog(), "BillingManager", tag, state.toString())
        }
    }
}
