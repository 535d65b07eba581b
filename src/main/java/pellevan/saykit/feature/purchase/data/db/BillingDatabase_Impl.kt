/*
 * Implements how the billing database opens, with the TABLES map at its centre. Its keys name the
 * tables to clear, watch and drop, and its statements create a new store and check an opened one.
 * Room calls createAllTables on a fresh file. On an upgrade it calls onPreMigrate, then the
 * migrations, then onPostMigrate, and it checks the schema with onValidateSchema. onOpen starts
 * invalidation tracking. Each DAO is built on first use and then kept for the life of this object.
 */
package pellevan.saykit.feature.purchase.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import pellevan.saykit.core.BillingDao
import pellevan.saykit.core.BillingDaoBase
import pellevan.saykit.core.BillingPurchaseDao
import pellevan.saykit.core.BillingRepository
import pellevan.saykit.core.PaymentPurchaseDao
import pellevan.saykit.core.ProductDao
import pellevan.saykit.core.PurchaseCacheDao
import pellevan.saykit.core.PurchaseDao
import pellevan.saykit.core.PurchaseDao2
import pellevan.saykit.core.PurchaseDao3
import pellevan.saykit.core.PurchaseDao4
import pellevan.saykit.core.PurchaseDaoImpl

class BillingDatabase_Impl : BillingDatabase() {
    /**
     * Kotlin's lazy is synchronized by default, so two threads that ask at once still share one
     * DAO.
     */
    private val _productDao = lazy { ProductDao(this) }
    private val _purchaseDao = lazy { PurchaseDaoImpl(this) }
    private val _billingDao = lazy { BillingDao(this) }
    private val _purchaseDao2 = lazy { PurchaseDao2(this) }
    private val _billingPurchaseDao = lazy { BillingPurchaseDao(this) }
    private val _purchaseDao4 = lazy { PurchaseDao4(this) }

    override fun clearAllTables() {
        // false says no table has foreign keys, which fits TABLES, where no statement has
        // REFERENCES.
        super.performClear(false, *TABLES.keys.toTypedArray())
    }

    /**
     * Tracks every table in TABLES; the two empty maps give no shadow tables and no views.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, mutableMapOf(), mutableMapOf(), *TABLES.keys.toTypedArray())

    /**
     * Room compares the hash stored in room_master_table with these two on open, and the same
     * value is passed for both.
     */
    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        object : RoomOpenDelegate(VERSION, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // linkedMapOf keeps insertion order, so tables are created t1, t4, t5, t7, t8, t9;
                // IF NOT EXISTS skips any already there.
                TABLES.values.forEach { connection.execSQL(it) }
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on the fixed id 42 keeps a single hash row, however often this
                // runs.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Drops only the tables in TABLES; room_master_table is left in place.
                TABLES.keys.forEach { connection.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(connection: SQLiteConnection) {}

            override fun onOpen(connection: SQLiteConnection) {
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before the migrations touch any table.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {}

            // Each table must hold the columns that its schema names, after a fresh start or the
            // migrations alike.
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                // Compares column names only: types, nullability, defaults and keys are not
                // checked, and the sets ignore order.
                for ((table, sql) in TABLES) {
                    // Cutting at "PRIMARY KEY" stops the key list from adding names. For t1 the
                    // text before it holds `c1` and `c2`, so expected is {c1, c2}. The table name
                    // `t1` never matches, because the pattern needs a c.
                    val expected = COLUMN.findAll(sql.substringBefore("PRIMARY KEY")).map { it.groupValues[1] }.toSet()
                    val found = TableInfo.read(connection, table).columns.keys
                    if (expected != found) {
                        // Stops at the first table that differs and shows both name sets.
                        return ValidationResult(false, "$table\n Expected:\n$expected\n Found:\n$found")
                    }
                }
                return ValidationResult(true, null)
            }
        }

    /**
     * No automatic migrations, type converters or migration specs: all upgrades come from
     * BillingDatabase.MIGRATIONS.
     */
    override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        emptyList()

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = emptyMap()

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun productDao(): PurchaseDao3 = _productDao.value
    override fun purchaseDao(): PurchaseDao = _purchaseDao.value
    override fun billingDao(): BillingRepository = _billingDao.value
    override fun purchaseDao2(): BillingDaoBase = _purchaseDao2.value
    override fun billingPurchaseDao(): PurchaseCacheDao = _billingPurchaseDao.value
    override fun purchaseDao4(): PaymentPurchaseDao = _purchaseDao4.value

    private companion object {
        /**
         * Also written into room_master_table by createAllTables, so a fresh store matches it on
         * its next open.
         */
        const val IDENTITY_HASH = "b1ll1ng0000000000000000000000007"
        /**
         * Matches a backquoted name such as `c10`, with group 1 holding c10.
         */
        val COLUMN = Regex("`(c[0-9]+)`")

        /** The tables of version 7, as the migrations leave them. */
        val TABLES = linkedMapOf(
            "t1" to "CREATE TABLE IF NOT EXISTS `t1` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
            "t4" to "CREATE TABLE IF NOT EXISTS `t4` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, `c3` INTEGER NOT NULL, PRIMARY KEY(`c1`))",
            "t5" to "CREATE TABLE IF NOT EXISTS `t5` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c7` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT, `c4` TEXT, `c5` TEXT, `c8` TEXT, PRIMARY KEY(`c1`, `c7`, `c6`))",
            "t7" to "CREATE TABLE IF NOT EXISTS `t7` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT NOT NULL, `c4` TEXT, `c5` TEXT NOT NULL, `c7` TEXT NOT NULL, `c8` TEXT NOT NULL, `c9` REAL NOT NULL, `c10` TEXT NOT NULL DEFAULT '[]', `c11` TEXT DEFAULT NULL, `c12` TEXT DEFAULT NULL, `c13` TEXT DEFAULT NULL, PRIMARY KEY(`c5`))",
            "t8" to "CREATE TABLE IF NOT EXISTS `t8` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` TEXT, `c4` TEXT, `c5` TEXT, PRIMARY KEY(`c1`))",
            "t9" to "CREATE TABLE IF NOT EXISTS `t9` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, `c10` INTEGER NOT NULL, `c3` TEXT NOT NULL, `c4` TEXT NOT NULL DEFAULT '[]', `c5` TEXT, `c6` TEXT, `c7` TEXT, `c8` INTEGER NOT NULL, `c9` INTEGER NOT NULL, PRIMARY KEY(`c3`))",
        )
    }
}
