package pellevan.saykit.core

/** The SayPay transactions that the billing database holds, as the debug menu reads and clears them. */
interface BillingManager {
    suspend fun loadTransactions(): Result<List<PaymentPurchaseEntity>>

    suspend fun removeTransactions()
}
