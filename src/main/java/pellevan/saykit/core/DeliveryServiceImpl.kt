/*
 * Restores the store's purchases and reports the outcome. DeliveryRequest.invoke processes what
 * the billing controller restores, adds the purchases retried from earlier failures, and turns a
 * BillingException into a StoreError result instead of letting it escape. The result is logged,
 * then, depending on the policy and whether an activity is current, one of three messages is shown
 * in a dialog on the main thread. mapToDto flattens a result into a RestoreDto.
 */
package pellevan.saykit.core

import android.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pellevan.saykit.R

interface DeliveryService

enum class DeliveryErrorCode { ServiceDisabled, StoreError }

data class DeliveryError(val code: DeliveryErrorCode, val message: String?)

data class DeliveryResult(val purchases: List<DbPurchase>?, val error: DeliveryError?)

/**
 * Null purchases become an empty list, and a missing message falls back to the code's name, so
 * DeliveryError(StoreError, null) gives "StoreError".
 */
fun mapToDto(result: DeliveryResult) = RestoreDto(
    result.purchases.orEmpty().map(PurchaseDto::of),
    result.error?.let { it.message ?: it.code.name },
)

/** Restores the store's purchases: those confirmed now are delivered to the game. */
class DeliveryServiceImpl(val manager: BillingManagerImpl) : DeliveryService {
    val dependencies get() = manager.dependencies

    val enabled: Boolean get() = manager.enabled
}

/** One restore; [mode] tells when the result dialog shows. */
class DeliveryRequest(private val mode: DeliveryPolicy, private val service: DeliveryServiceImpl) {
    suspend operator fun invoke(scope: CoroutineScope): DeliveryResult {
        val manager = service.manager
        val result = try {
            // A BillingException from either call discards both lists.
            val restored = manager.process(manager.controller.restorePurchases()) + manager.retryFailed()
            DeliveryResult(restored, null)
        } catch (e: BillingException) {
            DeliveryResult(null, DeliveryError(DeliveryErrorCode.StoreError, e.message))
        }
        LogUtils.log(service.dependencies.getLogger(), "BillingManager", "restorePurchases", result.toString())
        val show = when (mode) {
            DeliveryPolicy.Always -> true
            // An empty list with no error shows no dialog here.
            DeliveryPolicy.SuccessOnly -> result.error == null && !result.purchases.isNullOrEmpty()
            DeliveryPolicy.Never -> false
        }
        val activity = service.dependencies.api.currentActivity.value
        if (show && activity != null) {
            // An error wins over the purchase list.
            val message = when {
                result.error != null -> R.string.sk_restore_purchases_failed
                result.purchases.isNullOrEmpty() -> R.string.sk_restore_purchases_none
                else -> R.string.sk_restore_purchases_done
            }
            withContext(Dispatchers.Main) {
                AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
            }
        }
        return result
    }
}
