/*
 * Logs the lookup under the GoogleBillingStorage tag, then returns the stored failed-confirmation
 * record for one purchase token, which may be null.
 */
package pellevan.saykit.core

internal class FailedConfirmationLambda(
    private val storage: BillingStorageHost,
    private val purchaseToken: String
) {

    suspend operator fun invoke(): PurchaseRecord? {
        LogUtils.log(storage.host.logger, "GoogleBillingStorage", "getFailedConfirmation", "purchaseToken=$purchaseToken")
        return storage.host.failedConfirmations().getFailedConfirmation(purchaseToken)
    }
}
