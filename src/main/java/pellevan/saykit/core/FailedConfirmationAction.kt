/*
 * Logs the purchase confirmation under the GoogleBillingStorage tag, then inserts it through the
 * storage host's purchase DAO.
 */
package pellevan.saykit.core

internal class FailedConfirmationAction(private val storage: BillingStorageHost, private val confirmation: PurchaseConfirmation) {
    suspend fun run() {
        LogUtils.log(storage.host.logger(), "GoogleBillingStorage", "putFailedConfirmation", "input=$confirmation")
        storage.host.purchaseDao().insert(confirmation)
    }
}
