/*
 * Declares the suspending data access contracts of the billing database, one type per table as
 * each comment names, and the database hands out their implementations. BillingStorage and
 * BillingManagerImpl reach them through it, and lookups answer null or an empty list when no row
 * matches.
 */
package pellevan.saykit.core

/** Table t1 (ProductDao). */
interface PurchaseDao3 {
    suspend fun insertOne(productEntity: ProductEntity)
    /**
     * BillingStorage.saveProductInfoList writes the game's declared products through this, one
     * entity per product key.
     */
    suspend fun insertAll(products: List<ProductEntity>)
    suspend fun getAll(): List<ProductEntity>
    /**
     * BillingStorage.productType reads the status of the row found, so a product the game never
     * declared gives null.
     */
    suspend fun findByName(name: String): ProductEntity?
    suspend fun deleteByName(name: String)
    suspend fun deleteAll()
}

/** Table t4 (PurchaseDaoImpl). */
interface PurchaseDao {
    /**
     * BillingStorage.save passes a purchase token here and inserts only when this is null, so each
     * token keeps a single flags row.
     */
    suspend fun findEntry(orderId: String): PurchaseEntry?
    suspend fun markFlagC2(orderId: String): Int
    /**
     * BillingStorage calls this after a successful consume and markFlagC2 after a successful
     * acknowledge, both with the purchase token in place of orderId.
     */
    suspend fun markFlagC3(orderId: String): Int
    suspend fun markAllFlags(orderId: String): Int
    suspend fun insert(entity: PurchaseEntry)
}

/** Table t5 (BillingDao). */
interface BillingRepository {
    suspend fun updateStatus(token: String, purchaseTime: Long, status: String)
    suspend fun deletePurchase(token: String, purchaseTime: Long)
    suspend fun getPurchases(status: String, store: BillingStore): List<PurchaseRecord>
    suspend fun getLatestPurchase(productId: String): PurchaseRecord?
    suspend fun trimPurchases(store: BillingStore)
    suspend fun insertPurchase(purchase: PurchaseRecord)
}

/** Table t7 (PurchaseDao2). */
abstract class BillingDaoBase {
    /**
     * BillingStorage.save inserts a list of exactly one record per call.
     */
    abstract suspend fun insertAllSuspending(items: List<DbPurchase>)
    abstract suspend fun findByStates(states: List<ConfirmationState>): List<DbPurchase>
    abstract suspend fun findByIds(ids: ArrayList<String>): List<DbPurchase>
    /**
     * BillingStorage.find passes the purchase token as ownerId together with every
     * ConfirmationState, so the row is matched whatever its state.
     */
    abstract suspend fun findByOwnerAndStates(ownerId: String, states: List<ConfirmationState>): DbPurchase?
    abstract suspend fun markConfirmedAsFailed(ids: List<String>)
    abstract suspend fun markFailedAsConfirmedExcept(ids: List<String>)
    /**
     * Keyed by purchase token; BillingManagerImpl moves a row to NotConfirmed once the server
     * confirms it, and to Confirmed once the game accepts it.
     */
    abstract suspend fun updateStateByOwner(ownerId: String, state: ConfirmationState)
    abstract suspend fun deleteAll()
}

/** Table t8 (BillingPurchaseDao). */
interface PurchaseCacheDao {
    suspend fun deleteByIds(ids: List<String>)
    suspend fun getAll(): List<PurchaseEntity>
    suspend fun insert(purchaseEntity: PurchaseEntity)
}

/** Table t9 (PurchaseDao4). */
abstract class PaymentPurchaseDao {
    abstract suspend fun getByIdAndStates(id: String, states: List<ConfirmationState>): PaymentPurchaseEntity?
    abstract suspend fun updateState(id: String, state: ConfirmationState)
    abstract suspend fun getByIds(ids: ArrayList<String>): List<PaymentPurchaseEntity>
    abstract suspend fun insert(list: List<PaymentPurchaseEntity>)
    abstract suspend fun markConfirmedAsFailed(ids: List<String>)
    /**
     * BillingManagerImpl.removeTransactions clears this table for the debug menu.
     */
    abstract suspend fun deleteAll()
    /**
     * BillingManagerImpl.loadTransactions passes every ConfirmationState, so it lists all rows.
     */
    abstract suspend fun getByStates(states: List<ConfirmationState>): List<PaymentPurchaseEntity>
    abstract suspend fun markFailedAsConfirmedExcept(ids: List<String>)
}
