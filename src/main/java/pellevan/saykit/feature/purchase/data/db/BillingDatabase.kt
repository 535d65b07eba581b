/*
 * Declares the purchases' Room database: six DAO accessors that BillingDatabase_Impl fills, the
 * schema version it opens at, and the migration steps that carry an older store up to that
 * version. A store at version 3 to 6 reaches 7 by running the matching steps in order.
 */
package pellevan.saykit.feature.purchase.data.db

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import pellevan.saykit.core.BillingDaoBase
import pellevan.saykit.core.BillingRepository
import pellevan.saykit.core.Migration3To4
import pellevan.saykit.core.Migration4To5
import pellevan.saykit.core.Migration5To6
import pellevan.saykit.core.Migration6To7
import pellevan.saykit.core.PaymentPurchaseDao
import pellevan.saykit.core.PurchaseCacheDao
import pellevan.saykit.core.PurchaseDao
import pellevan.saykit.core.PurchaseDao3

/**
 * The purchases' database: products (t1), acknowledge and consume flags (t4), store purchases (t5),
 * purchases and their confirmation (t7), t8, and SayPay purchases (t9).
 */
abstract class BillingDatabase : RoomDatabase() {
    /**
     * Each accessor hands out one DAO per database object, built lazily on its first call.
     */
    abstract fun productDao(): PurchaseDao3
    abstract fun purchaseDao(): PurchaseDao
    abstract fun billingDao(): BillingRepository
    abstract fun purchaseDao2(): BillingDaoBase
    abstract fun billingPurchaseDao(): PurchaseCacheDao
    abstract fun purchaseDao4(): PaymentPurchaseDao

    companion object {
        /**
         * RoomOpenDelegate gets this version, so the last step in MIGRATIONS has to end at it.
         */
        const val VERSION = 7

        @JvmField
        val MIGRATIONS: Array<Migration> = arrayOf(Migration3To4(), Migration4To5(), Migration5To6(), Migration6To7())
    }
}
