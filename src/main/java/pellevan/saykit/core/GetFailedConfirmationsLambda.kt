/*
 * Logs the call, then returns the purchases whose confirmation failed, as reported by the host's
 * purchase DAO.
 */
package pellevan.saykit.core

internal class GetFailedConfirmationsLambda(
    private val storage: BillingStorageHost
) {
    suspend operator fun invoke(): List<PurchaseDB> {
        LogUtils.log(
            logger = storage.host.getLogger(),
            tag = "GoogleBillingStorage",
            method = "getFailedConfirmations",
            message = null
        )
        // The DAO must be a ProductDao, or the cast throws.
        return (storage.host.getPurchaseDao() as ProductDao).getFailedConfirmations()
    }
}
