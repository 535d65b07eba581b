package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The purchases of the store: each reported purchase is stored, then confirmed by the validation
 * server. Only a confirmed purchase is acknowledged and delivered to the game, once, as a
 * non-confirmed product, which it stays until the game accepts it. A purchase the server did not
 * confirm stays stored as [ConfirmationState.ConfirmationFailed] and is tried again.
 */
class BillingManagerImpl(val dependencies: BillingDependencies) : BillingManager {
    val connector by lazy { BillingConnector(dependencies.application, dependencies) }
    val controller by lazy { BillingController(this) }
    val storage = BillingStorage(dependencies.database)
    val validator = PlatformBillingValidator(dependencies.getLogger())
    private val deliveryService by lazy { DeliveryServiceImpl(this) }
    private val mutex = Mutex()
    private var listening = false

    /** The products whose purchase flow runs now. */
    val purchasing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Hears of the purchases delivered to the game: the store's name and the products' JSON. */
    @Volatile
    var onNonConfirmedPurchasesReceived: ((String, String) -> Unit)? = null

    /** Billing runs once init has started, unless the game's config turns it off. */
    val enabled: Boolean get() = dependencies.config()?.disableBilling == false

    fun deliveryService(): DeliveryService = deliveryService

    fun gson() = dependencies.gson

    fun logger(): Logger = dependencies.getLogger()

    /** Starts listening to the purchases that the store reports. */
    @Synchronized
    fun start() {
        if (listening) return
        listening = true
        dependencies.scope.launch {
            connector.purchaseUpdates.collect { (result, purchases) ->
                // A purchase flow of the game answers for its own purchase.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) process(purchases.filter { it.productId !in purchasing })
            }
        }
    }

    /** Stores and confirms the purchases not seen before; returns the ones delivered now. */
    suspend fun process(purchases: List<Purchase>, deliver: Boolean = true): List<DbPurchase> = mutex.withLock {
        purchases.mapNotNull { purchase ->
            val known = storage.find(purchase.purchaseToken)
            if (known != null && known.confirmationState != ConfirmationState.ConfirmationFailed) return@mapNotNull null
            confirm(known ?: storage.save(purchase, ConfirmationState.ConfirmationFailed))
        }.also { if (deliver) deliver(it) }
    }

    /** Tries again the purchases whose confirmation failed; returns the ones delivered now. */
    suspend fun retryFailed(): List<DbPurchase> = mutex.withLock {
        storage.byStates(ConfirmationState.ConfirmationFailed).mapNotNull { confirm(it) }.also { deliver(it) }
    }

    private suspend fun confirm(purchase: DbPurchase): DbPurchase? {
        val token = purchase.purchaseToken
        if (!validator.validate(purchase.productId, token)) {
            LogUtils.log(dependencies.getLogger(), "BillingManager", "confirm", "not confirmed: ${purchase.productId}")
            return null
        }
        if (purchase.productType != BillingProductType.Consumable) {
            runCatching { controller.acknowledge(token) }.onSuccess { storage.markAcknowledged(token) }
        }
        storage.updateState(token, ConfirmationState.NotConfirmed)
        return purchase.copy(confirmationState = ConfirmationState.NotConfirmed)
    }

    private fun deliver(purchases: List<DbPurchase>) {
        if (purchases.isEmpty()) return
        onNonConfirmedPurchasesReceived?.invoke(STORE_NAME, dependencies.gson.toJson(purchases.map(PurchaseDto::of)))
    }

    /** The game has delivered the purchase: it is no longer non-confirmed, and a consumable is consumed. */
    suspend fun accept(purchaseToken: String): Boolean = mutex.withLock {
        val purchase = storage.find(purchaseToken) ?: return false
        if (purchase.confirmationState != ConfirmationState.NotConfirmed) return false
        if (purchase.productType == BillingProductType.Consumable) {
            runCatching { controller.consume(purchaseToken) }.onSuccess { storage.markConsumed(purchaseToken) }
        }
        storage.updateState(purchaseToken, ConfirmationState.Confirmed)
        true
    }

    companion object {
        const val STORE_NAME = "GooglePlay"
    }

    override suspend fun loadTransactions() = runCatching {
        dependencies.database.value.purchaseDao4().getByStates(ConfirmationState.values().toList())
    }

    override suspend fun removeTransactions() = dependencies.database.value.purchaseDao4().deleteAll()
}
