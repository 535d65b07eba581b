/*
 * Logs the call, then fetches records in the Confirmed or ConfirmationFailed states from both the
 * billing DAO and the base DAO and returns the two lists as one pair.
 */
package pellevan.saykit.core

class ConfirmedPurchasesLoader(
     private val _this: StorageContext
) {
    suspend fun load(): ConfirmedPair {
        _this.services.logger.log("SayPayStorage", "getConfirmed", null)
        val ids = listOf(ConfirmationState.Confirmed, ConfirmationState.ConfirmationFailed)
        val iapConfirmed = _this.services.billingDao().findByStates(ids)
        val purchaseConfirmed = _this.services.baseDao().findByStates(ids)

        return ConfirmedPair(
            iapConfirmed = iapConfirmed,
            purchaseConfirmed = purchaseConfirmed
        )
    }
}
