package pellevan.saykit.core

import android.app.Activity
import android.content.DialogInterface
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** A Play Billing call that did not succeed. */
class BillingException(val code: Int, message: String?) : Exception(message)

/** Takes the canceled progress dialog off. */
internal suspend fun cancelBilling(controller: BillingController, dialog: DialogInterface) = BillingDialogCancelHandler(controller, dialog)()

/** The Play Billing calls of the SDK, each once the client is connected. */
class BillingController(val core: BillingManagerImpl) {
    val connector get() = core.connector
    val host get() = core.dependencies
    val lock = Mutex()

    /** Guards [currentDialog]. */
    val mutex = Mutex()

    /** The progress dialog over the game while a purchase runs. */
    var currentDialog: DialogInterface? = null

    /** Runs [block] with the progress dialog shown over the game. */
    suspend fun <T> withProgressDialog(block: suspend () -> T): T {
        val dialog = withContext(Dispatchers.Main) { BillingProgressDialog(this@BillingController).create() }
        mutex.withLock { currentDialog = dialog }
        try {
            return block()
        } finally {
            withContext(NonCancellable + Dispatchers.Main) {
                mutex.withLock { if (currentDialog === dialog) currentDialog = null }
                dialog.dismiss()
            }
        }
    }

    private val client get() = connector.client

    private suspend fun connected() {
        if (!connector.connect()) throw BillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "billing is not connected")
    }

    private fun BillingResult.check() {
        if (responseCode != BillingClient.BillingResponseCode.OK) throw BillingException(responseCode, debugMessage)
    }

    suspend fun queryProducts(ids: List<String>, productType: String): List<ProductDetails> {
        connected()
        return suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(ids, productType) { result, details -> cont.resume(result to details) }
        }.let { (result, details) -> result.check(); details }
    }

    /** Launches the purchase flow and waits for the store's answer: the purchases bought, or an error. */
    suspend fun purchase(activity: Activity, productId: String): List<Purchase> = lock.withLock {
        connected()
        coroutineScope {
            // Listens before the flow starts, so that an answer given at once is not missed.
            val answer = async(start = CoroutineStart.UNDISPATCHED) { connector.purchaseUpdates.first() }
            client.launchBillingFlow(activity, productId).check()
            val (result, purchases) = answer.await()
            result.check()
            purchases.filter { it.productId == productId }
        }
    }

    /** The purchases that the store holds for this user, in-app products and subscriptions. */
    suspend fun restorePurchases(): List<Purchase> {
        connected()
        return listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).flatMap { type ->
            suspendCancellableCoroutine { cont ->
                client.queryPurchasesAsync(type) { result, purchases -> cont.resume(result to purchases) }
            }.let { (result, purchases) -> result.check(); purchases }
        }
    }

    suspend fun acknowledge(purchaseToken: String) {
        connected()
        suspendCancellableCoroutine { cont -> client.acknowledgePurchase(purchaseToken) { cont.resume(it) } }.check()
    }

    suspend fun consume(purchaseToken: String) {
        connected()
        suspendCancellableCoroutine { cont -> client.consumeAsync(purchaseToken) { cont.resume(it) } }.check()
    }

    suspend fun countryCode(): String {
        connected()
        return suspendCancellableCoroutine { cont ->
            client.getBillingConfigAsync { result, code -> cont.resume(result to code) }
        }.let { (result, code) -> result.check(); code }
    }
}
