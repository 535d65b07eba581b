/*
 * Keeps the SDK's records of store purchases in the billing database, which opens on first use.
 * save writes a t7 row in a given confirmation state plus a t4 flags row, and later calls find,
 * move and flag that purchase by its token. The product types the game declared in t1 decide how a
 * purchase is typed, and acceptReward writes to t9.
 */
package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import pellevan.saykit.feature.purchase.data.db.BillingDatabase

/**
 * The purchases of the store as the SDK keeps them: the products asked for (t1), the acknowledge and
 * consume flags (t4) and each purchase with its confirmation state (t7).
 */
class BillingStorage(private val database: Lazy<BillingDatabase>) {
    /**
     * Resolves the Lazy on each access; the database opens the first time.
     */
    private val db get() = database.value

    suspend fun saveProductInfoList(products: List<ProductEntity>) = db.productDao().insertAll(products)

    suspend fun productType(productId: String): BillingProductType? = db.productDao().findByName(productId)?.status

    suspend fun find(purchaseToken: String): DbPurchase? =
        db.purchaseDao2().findByOwnerAndStates(purchaseToken, ConfirmationState.values().toList())

    suspend fun save(purchase: Purchase, state: ConfirmationState): DbPurchase {
        // A declared type wins; otherwise SUBS gives Subscription and anything else Consumable, so
        // an undeclared one-time product is treated as consumable.
        val type = productType(purchase.productId)
            ?: if (purchase.productType == BillingClient.ProductType.SUBS) BillingProductType.Subscription else BillingProductType.Consumable
        // The id is the order id, or the token when there is none; the token also fills ownerId,
        // which find and updateState key on, and the price is 0 with source Unknown.
        val record = DbPurchase(
            purchase.orderId ?: purchase.purchaseToken, type, state, purchase.productId, purchase.orderId,
            purchase.purchaseToken, PurchaseSource.Unknown, purchase.purchaseToken, 0f, emptyList(), null, null, null,
        )
        db.purchaseDao2().insertAllSuspending(listOf(record))
        // Only the first save of a token creates its flags, so a later save keeps the acknowledged
        // and consumed marks.
        if (db.purchaseDao().findEntry(purchase.purchaseToken) == null) {
            db.purchaseDao().insert(PurchaseEntry(purchase.purchaseToken, purchase.isAcknowledged, false))
        }
        return record
    }

    suspend fun updateState(purchaseToken: String, state: ConfirmationState) = db.purchaseDao2().updateStateByOwner(purchaseToken, state)

    suspend fun byStates(vararg states: ConfirmationState): List<DbPurchase> = db.purchaseDao2().findByStates(states.toList())

    suspend fun markAcknowledged(purchaseToken: String) = db.purchaseDao().markFlagC2(purchaseToken)

    suspend fun markConsumed(purchaseToken: String) = db.purchaseDao().markFlagC3(purchaseToken)

    suspend fun acceptReward(id: String) = db.purchaseDao4().updateState(id, ConfirmationState.Confirmed)
}
