/*
 * Loads purchases for a billing owner, returning a ServiceDisabled outcome with no data when the
 * owner is off, otherwise running loadPurchases on the loader's dispatcher.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal suspend fun toggleService(owner: BillingController, forced: Boolean): PurchaseList {
    if (!owner.enabled) {
        return ServiceOutcome(ServiceReason.ServiceDisabled, null).let(::PurchaseList)
    }
    val loaderService = owner.services.loader()
    val loader = loaderService as Loader
    val dispatcherHolder = loader.dependencies.dispatchers as DispatcherHolder
    return withContext(dispatcherHolder.dispatcher.value) { loadPurchases(loader, forced) }
}
