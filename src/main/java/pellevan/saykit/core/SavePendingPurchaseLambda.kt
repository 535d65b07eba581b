/*
 * Logs a pending purchase's purchaseId, then inserts the purchase through the DAO.
 */
package pellevan.saykit.core

/** Logs and then stores the pending purchase. */
internal class SavePendingPurchaseLambda(
    private val owner: BillingStorage,
    private val purchase: PendingPurchase,
) {
    suspend operator fun invoke() {
        LogUtils.log(
            owner.components.logger,
            "BillingStorage",
            "savePendingPurchase",
            "purchaseId=${purchase.purchaseId}"
        )
        // The log call comes first, so a failing insert still leaves the log line.
        owner.components.purchaseDao().insert(purchase)
    }
}
