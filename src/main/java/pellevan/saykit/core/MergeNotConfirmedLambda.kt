/*
 * Logs the incoming purchase and reward ids, reaches the Room database through the storage
 * context's event bus, and runs BatchContinuation with both lists in one Room transaction,
 * returning its result.
 */
package pellevan.saykit.core

import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope

class MergeNotConfirmedLambda(
    private val storage: StorageContext,
    private val purchases: ArrayList<DbPurchase>,
    private val rewards: ArrayList<PurchaseEntity>
) : suspend (CoroutineScope) -> Any? {

    private fun purchaseLabel(purchase: DbPurchase): String = purchase.purchaseId

    private fun rewardLabel(reward: PurchaseEntity): String = reward.rewardId

    override suspend fun invoke(scope: CoroutineScope): Any? {
        LogUtils.log(
            storage.context.getLogger(),
            "SayPayStorage",
            "mergeNotConfirmed",
            "newPurchases=${CollectionFormatter.describeMapped(purchases, ::purchaseLabel)} newRewards=${CollectionFormatter.describeMapped(rewards, ::rewardLabel)}"
        )

        val eventBus: EventBus = storage.context.getEventBus()
        // Throws ClassCastException unless the event bus is a BillingDatabaseDelegate.
        val db = (eventBus as BillingDatabaseDelegate).components.getRoomDatabase()

        // Room commits only if the block completes; an exception rolls back every write made in
        // it.
        return db.withTransaction(BatchContinuation(purchases, storage, rewards))
    }
}
