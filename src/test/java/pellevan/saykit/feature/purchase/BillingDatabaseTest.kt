/*
 * Checks the billing Room database in two ways. One test builds the database in memory and writes
 * and reads each DAO's table, including bulk state changes and a time that needs a Long. The other
 * test creates a version 3 file with raw SQL and opens it through Room with the class's
 * migrations. It then checks that the old row survived and that the current tables take and return
 * new rows.
 */
package pellevan.saykit.feature.purchase

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.core.BillingProductType
import pellevan.saykit.core.BillingStore
import pellevan.saykit.core.ConfirmationState
import pellevan.saykit.core.DbPurchase
import pellevan.saykit.core.PaymentPurchaseEntity
import pellevan.saykit.core.ProductEntity
import pellevan.saykit.core.PurchaseEntity
import pellevan.saykit.core.PurchaseRecord
import pellevan.saykit.core.PurchaseSource
import pellevan.saykit.core.SayPayAdditionalItem
import pellevan.saykit.feature.purchase.data.db.BillingDatabase

/** The purchases' database: its DAOs on each table, and the migrations from version 3. */
@RunWith(RobolectricTestRunner::class)
class BillingDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The purchase's id and token derive from owner, and it carries one extra "coins" item, so the
     * assertions tell rows apart by ownerId.
     */
    private fun purchase(owner: String, state: ConfirmationState) = DbPurchase(
        "id-$owner", BillingProductType.Consumable, state, "gems", null, owner, PurchaseSource.Payment, "token-$owner",
        1.99f, listOf(SayPayAdditionalItem("coins", 10, true, BillingProductType.Consumable)), "USD", "US", null,
    )

    @Test
    fun daosWriteAndReadEachTable() = runBlocking {
        // The database lives in memory: nothing persists between tests and no migration runs.
        val db = Room.inMemoryDatabaseBuilder(app, BillingDatabase::class.java).build()

        db.productDao().insertAll(listOf(ProductEntity("gems", BillingProductType.Consumable), ProductEntity("vip", BillingProductType.Subscription)))
        assertEquals(BillingProductType.Subscription, db.productDao().findByName("vip")?.status)

        // Every purchase with the status is returned, not only the first.
        val start = 1_700_000_000_123L
        db.billingDao().insertPurchase(PurchaseRecord("t1", start, BillingStore.Google, BillingProductType.Consumable, "pending", null, null, null))
        db.billingDao().insertPurchase(PurchaseRecord("t2", start + 1, BillingStore.Google, BillingProductType.Consumable, "pending", null, null, null))
        // Both pending rows come back, so getPurchases returns every row matching the status and
        // store.
        assertEquals(setOf("t1", "t2"), db.billingDao().getPurchases("pending", BillingStore.Google).map { it.id }.toSet())
        // Only t2 gets the new status, because the id and timestamp select the row.
        db.billingDao().updateStatus("t2", start + 1, "done")
        assertEquals(start + 1, db.billingDao().getPurchases("done", BillingStore.Google).single().timestamp)

        // Confirmed purchases named go back to failed; failed ones not named become confirmed.
        val dao2 = db.purchaseDao2()
        dao2.insertAllSuspending(listOf(purchase("a", ConfirmationState.Confirmed), purchase("b", ConfirmationState.ConfirmationFailed), purchase("c", ConfirmationState.Confirmed)))
        // After marking "a", a moves from confirmed to failed, c stays confirmed, and b was
        // already failed.
        dao2.markConfirmedAsFailed(listOf("a"))
        assertEquals(setOf("a", "b"), dao2.findByStates(listOf(ConfirmationState.ConfirmationFailed)).map { it.ownerId }.toSet())
        // Every failed row except a becomes confirmed, so b turns confirmed and a alone stays
        // failed.
        dao2.markFailedAsConfirmedExcept(listOf("a"))
        assertEquals(listOf("a"), dao2.findByStates(listOf(ConfirmationState.ConfirmationFailed)).map { it.ownerId })
        // The additional items list comes back with its id, so it survives the round trip through
        // the table.
        assertEquals("coins", dao2.findByIds(arrayListOf("b")).single().additionalItems.single().id)

        db.billingPurchaseDao().insert(PurchaseEntity("p1", "u", null, "body", null))
        assertEquals("body", db.billingPurchaseDao().getAll().single().body)

        // The next attempt time is a millisecond time, beyond an Int.
        val later = 1_800_000_000_000L
        // later is above Int's maximum of 2,147,483,647, so reading it back whole shows the value
        // is kept as a Long.
        db.purchaseDao4().insert(listOf(PaymentPurchaseEntity("profile", BillingProductType.NonConsumable, ConfirmationState.NotConfirmed, "sp1", emptyList(), null, null, null, 1, later)))
        assertEquals(later, db.purchaseDao4().getByIdAndStates("sp1", listOf(ConfirmationState.NotConfirmed))?.nextConfirmationAttemptTimeMs)
        // A state filter that excludes the row gives null rather than an error.
        assertNull(db.purchaseDao4().getByIdAndStates("sp1", listOf(ConfirmationState.Confirmed)))
        db.close()
    }

    @Test
    fun version3MigratesToTheCurrentSchema() = runBlocking {
        val name = "billing-migration-test"
        // Deleting first makes the file start empty even if an earlier run left one behind.
        app.deleteDatabase(name)
        // The file is built with plain SQLite, after its parent directory is created. use closes
        // it before Room opens it.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(name).apply { parentFile?.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE `t1` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, PRIMARY KEY(`c1`))")
            old.execSQL("CREATE TABLE `t4` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, `c3` INTEGER NOT NULL, PRIMARY KEY(`c1`))")
            old.execSQL("CREATE TABLE `t5` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c7` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT, `c4` TEXT, `c5` TEXT, `c8` TEXT, PRIMARY KEY(`c1`, `c7`, `c6`))")
            old.execSQL("INSERT INTO t1 (c1, c2) VALUES ('gems', 0)")
            // Setting the version to 3 makes Room migrate from 3 upward when it opens the file.
            old.version = 3
        }
        // Room opens lazily, so the migrations run on the first DAO call below. If a step is
        // missing, that call throws.
        val db = Room.databaseBuilder(app, BillingDatabase::class.java, name).addMigrations(*BillingDatabase.MIGRATIONS).build()
        // The product row inserted at version 3 survives with key "gems".
        assertEquals("gems", db.productDao().getAll().single().key)
        db.purchaseDao2().insertAllSuspending(listOf(purchase("m", ConfirmationState.NotConfirmed)))
        // A full purchase written after the migration reads back, so the migrated table has every
        // column the entity uses.
        assertEquals("USD", db.purchaseDao2().findByOwnerAndStates("m", listOf(ConfirmationState.NotConfirmed))?.currencyCode)
        db.close()
    }
}
