/*
 * Maps an integer code to a delivery policy. It runs a delivery request on the IO dispatcher if
 * the service is enabled, and otherwise builds a ServiceDisabled error result. The result is
 * returned as JSON.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal class RetryPolicyEmitter(
    private val value: Int,
    private val component: BillingRequestHandlerImpl,
) {
    suspend operator fun invoke(): String {
        // Codes outside 0 to 2, such as 5, fall back to Always.
        val mode = when (value) {
            0 -> DeliveryPolicy.Always
            1 -> DeliveryPolicy.SuccessOnly
            2 -> DeliveryPolicy.Never
            else -> DeliveryPolicy.Always
        }
        val service = component.core.deliveryService() as DeliveryServiceImpl
        val result = if (!service.enabled) {
            DeliveryResult(null, DeliveryError(DeliveryErrorCode.ServiceDisabled, null))
        } else {
            withContext(service.dependencies.dispatchers().io) { DeliveryRequest(mode, service)(this) }
        }
        val dto = mapToDto(result)
        return component.core.gson().toJson(dto)
    }
}
