package pellevan.saykit.core

import android.content.Context

/** Whether Play Billing, which SayPay's store transactions go through, is in the app. */
fun isGoogleSubscriptionsAvailable(context: Context): Boolean =
    runCatching { Class.forName("com.android.billingclient.api.BillingClient", false, context.classLoader) }.isSuccess

/** One stored SayPay transaction as a row of the transactions screen. */
val googleTransactionToProxyTransaction: (PaymentPurchaseEntity) -> DataItem = { transaction ->
    object : DataItem {
        override val id = transaction.id
        override fun toString() = "${transaction.itemId ?: transaction.currencyId ?: transaction.id}: ${transaction.confirmationState}"
    }
}
