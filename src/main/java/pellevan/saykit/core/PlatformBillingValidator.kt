package pellevan.saykit.core

import stubs.billing.ValidationServer

/** Asks the purchase validation server whether a purchase of the store is valid. */
class PlatformBillingValidator(private val logger: Logger) {
    fun validate(productId: String, purchaseToken: String): Boolean {
        val valid = runCatching { ValidationServer.validate(productId, purchaseToken) }.getOrDefault(false)
        LogUtils.log(logger, "PlatformBillingValidator", "validate", "productId=$productId valid=$valid")
        return valid
    }
}
