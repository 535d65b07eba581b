/*
 * Stores purchase entries in table t4 of a Room database, matched by the order id in c1, with two
 * flag columns c2 and c3 held as integers. The lookup runs through performSuspending as read-only
 * work outside a transaction. Updates and inserts run as writable work inside a transaction. Each
 * update binds the order id to its single placeholder, steps once and returns the number of
 * changed rows.
 */
package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl

class PurchaseDaoImpl(
    database: BillingDatabase_Impl
) : PurchaseDao {
    internal val database: RoomDatabase = database
    private val insertAdapterOfPurchaseEntry = FlagInsertAdapter()

    override suspend fun findEntry(orderId: String): PurchaseEntry? {
        return performSuspending(database, true, false) { _connection ->
            val _sql: String = """
        SELECT * FROM t4 
        WHERE c1 = ?
    """
            return@performSuspending _connection.prepare(_sql).use { _stmt ->
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderId)
                // Column positions are looked up by name and throw if the result lacks one, so
                // renaming c1, c2 or c3 breaks this query.
                val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "c1")
                val _columnIndexOfEntryC2: Int = getColumnIndexOrThrow(_stmt, "c2")
                val _columnIndexOfEntryC3: Int = getColumnIndexOrThrow(_stmt, "c3")
                val _result: PurchaseEntry?
                if (_stmt.step()) {
                    val _tmpOrderId: String
                    _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
                    val _tmpEntryC2: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfEntryC2).toInt()
                    // Any non-zero stored value reads as true: 1 or 2 give true, and only 0 gives
                    // false.
                    _tmpEntryC2 = _tmp != 0
                    val _tmpEntryC3: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfEntryC3).toInt()
                    _tmpEntryC3 = _tmp_1 != 0
                    _result = PurchaseEntry(_tmpOrderId,_tmpEntryC2,_tmpEntryC3)
                } else {
                    _result = null
                }
                _result
            }
        }
    }

    override suspend fun markFlagC2(orderId: String): Int {
        return performSuspending(database, false, true) { _connection ->
            val _sql: String = """
        UPDATE t4 
        SET c2 = 1
        WHERE c1 = ?
    """
            return@performSuspending _connection.prepare(_sql).use { _stmt ->
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderId)
                _stmt.step()
                // Counts the rows changed by this UPDATE, so 0 means no entry had that order id.
                getTotalChangedRows(_connection)
            }
        }
    }

    override suspend fun markFlagC3(orderId: String): Int {
        return performSuspending(database, false, true) { _connection ->
            val _sql: String = """
        UPDATE t4 
        SET c3 = 1
        WHERE c1 = ? 
    """
            return@performSuspending _connection.prepare(_sql).use { _stmt ->
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderId)
                _stmt.step()
                getTotalChangedRows(_connection)
            }
        }
    }

    /**
     * Sets both flags in one statement, so they change together inside a single transaction.
     */
    override suspend fun markAllFlags(orderId: String): Int {
        return performSuspending(database, false, true) { _connection ->
            val _sql: String = """
        UPDATE t4 
        SET c2 = 1, c3 = 1
        WHERE c1 = ? 
    """
            return@performSuspending _connection.prepare(_sql).use { _stmt ->
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, orderId)
                _stmt.step()
                getTotalChangedRows(_connection)
            }
        }
    }

    override suspend fun insert(entity: PurchaseEntry) {
        // Row conversion and any conflict handling belong to FlagInsertAdapter; this method only
        // supplies the writable transactional connection.
        performSuspending(database, false, true) { _connection ->
            insertAdapterOfPurchaseEntry.insert(_connection, entity)
        }
    }
}
