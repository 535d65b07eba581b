/*
 * Runs a billing query for one product type on the background dispatcher by wrapping
 * BillingQueryBlock in withContext, and returns the block's result unchanged.
 */
package pellevan.saykit.core

import com.android.billingclient.api.BillingClient

class BillingQueryLambda(private val owner: BillingConnector, private val productType: String) : suspend (BillingClient) -> Any? {
    override suspend fun invoke(billingClient: BillingClient): Any? {
        val dispatcher = (owner.dependencies.getDispatchers() as AppDispatchers).background.value
        return kotlinx.coroutines.withContext(dispatcher, BillingQueryBlock(billingClient, productType))
    }
}
