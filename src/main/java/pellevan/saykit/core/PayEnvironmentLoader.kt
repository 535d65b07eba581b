/*
 * Fetches purchases for the SayPay billing provider, then either emits an error message to the
 * owner's events or reloads the owner's items.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class PayEnvironmentLoader(
    private val owner: TransactionsViewModel,
) {
    suspend operator fun CoroutineScope.invoke() {
        val purchaseList = owner.repository.getPurchases(BillingProvider.SayPay) as PurchaseList
        if (purchaseList.value is BillingError) {
            // Falls back to the text Error when the list carries no error object.
            val errorText = purchaseList.error()?.toString() ?: "Error"
            TransactionsViewModel.DEFAULT_ID
            owner.events.tryEmit(errorText)
        } else {
            TransactionsViewModel.DEFAULT_ID
            owner.loadItems()
        }
    }
}
