/*
 * Implements NotificationDao with hand-written SQL against the notifications table. Each operation
 * runs through Room's performSuspending, with read-only flags for queries and a write transaction
 * for inserts, updates and deletes. Each query prepares a statement, binds parameters by 1-based
 * index and resolves column indices by name once. It then maps each row into a NotificationEntity
 * and closes the statement in a finally block, so the statement is released even when mapping
 * throws. IN-list statements are built at call time with one placeholder per id, and inserts and
 * entity deletes go to adapters constructed with this DAO.
 */
package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.notification.db.NotificationDatabase_Impl

internal class NotificationDaoImpl(
    __db: NotificationDatabase_Impl
) : NotificationDao {
    /**
     * Declared as RoomDatabase but assigned from the NotificationDatabase_Impl constructor
     * argument in init, and every performSuspending call runs against it.
     */
    val __db: RoomDatabase

    val __insertAdapterOf_NotificationEntity: NotificationInsertAdapter
    val notificationTypeConverter: NotificationTypeConverter = NotificationTypeConverter()

    val __deleteAdapterOfNotificationEntity: NotificationEntityDeleteAdapter
    /**
     * Runs after notificationTypeConverter's initializer, and __db is assigned before the adapters
     * are created, so both are already set when the adapters receive this.
     */
    init {
        this.__db = __db
        this.__insertAdapterOf_NotificationEntity = NotificationInsertAdapter(this)
        this.__deleteAdapterOfNotificationEntity = NotificationEntityDeleteAdapter(this)
    }

    /**
     * Passes isReadOnly false and inTransaction true, so the insert adapter runs inside a write
     * transaction; how conflicts are handled is up to that adapter.
     */
    public override suspend fun insert(notification: NotificationEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOf_NotificationEntity.insert(_connection, notification)
    }

    /**
     * Returns every row in whatever order SQLite yields, since there is no ORDER BY, and an empty
     * table gives an empty list.
     */
    public override suspend fun getAll(): List<NotificationEntity> {
        val _sql: String = "SELECT * FROM notifications"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Indices are resolved by name once per query, and getColumnIndexOrThrow throws if
                // the result set lacks a column, which fails the whole call.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
                val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
                val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
                val _columnIndexOfRecurring: Int = getColumnIndexOrThrow(_stmt, "recurring")
                val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "trigger_type")
                val _columnIndexOfTrigger: Int = getColumnIndexOrThrow(_stmt, "trigger")
                val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
                val _columnIndexOfLastTriggerTime: Int = getColumnIndexOrThrow(_stmt, "last_trigger_time")
                val _columnIndexOfNextTriggerTime: Int = getColumnIndexOrThrow(_stmt, "next_trigger_time")
                val _result: MutableList<NotificationEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: NotificationEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    // Nullable columns are checked with isNull before reading, so a SQL NULL in
                    // message, deeplink, icon or either trigger time maps to Kotlin null.
                    val _tmpMessage: String?
                    if (_stmt.isNull(_columnIndexOfMessage)) {
                        _tmpMessage = null
                    } else {
                        _tmpMessage = _stmt.getText(_columnIndexOfMessage)
                    }
                    val _tmpDeeplink: String?
                    if (_stmt.isNull(_columnIndexOfDeeplink)) {
                        _tmpDeeplink = null
                    } else {
                        _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
                    }
                    val _tmpIcon: String?
                    if (_stmt.isNull(_columnIndexOfIcon)) {
                        _tmpIcon = null
                    } else {
                        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
                    }
                    val _tmpRecurring: Boolean
                    val _tmp: Int
                    // recurring is stored as an integer, and any nonzero value maps to true, so 1
                    // or 2 give true and 0 gives false.
                    _tmp = _stmt.getLong(_columnIndexOfRecurring).toInt()
                    _tmpRecurring = _tmp != 0
                    val _tmpTriggerType: String
                    _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
                    val _tmpType: NotificationType
                    // The stored trigger_type string is matched against each
                    // NotificationType.value; a string with no match makes !! throw a
                    // NullPointerException, which aborts the whole read.
                    _tmpType = NotificationType.entries.firstOrNull { it.value == _tmpTriggerType }!!
                    val _tmpTrigger: String
                    _tmpTrigger = _stmt.getText(_columnIndexOfTrigger)
                    val _tmpAddedAt: Long
                    _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
                    val _tmpLastTriggerTime: Long?
                    if (_stmt.isNull(_columnIndexOfLastTriggerTime)) {
                        _tmpLastTriggerTime = null
                    } else {
                        _tmpLastTriggerTime = _stmt.getLong(_columnIndexOfLastTriggerTime)
                    }
                    val _tmpNextTriggerTime: Long?
                    if (_stmt.isNull(_columnIndexOfNextTriggerTime)) {
                        _tmpNextTriggerTime = null
                    } else {
                        _tmpNextTriggerTime = _stmt.getLong(_columnIndexOfNextTriggerTime)
                    }
                    // The arguments are passed by position, so their order must follow
                    // NotificationEntity's constructor parameters.
                    _item = NotificationEntity(_tmpId, _tmpTitle, _tmpMessage, _tmpDeeplink, _tmpIcon, _tmpRecurring, _tmpType, _tmpTrigger, _tmpAddedAt, _tmpLastTriggerTime, _tmpNextTriggerTime)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in finally releases the statement both on a normal return and on any
                // exception from mapping.
                _stmt.close()
            }
        }
    }

    /**
     * Returns rows whose next_trigger_time is set and at or before currentTime; with currentTime
     * 1000, a row at 1000 is included, while a row at 1001 or with NULL is not.
     */
    public override suspend fun getDueNotifications(currentTime: Long): List<NotificationEntity> {
        val _sql: String = "\n        SELECT * FROM notifications \n        WHERE next_trigger_time IS NOT NULL AND next_trigger_time <= ?\n    "
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Binds currentTime to the single placeholder, since SQLite parameter indices
                // start at 1.
                _stmt.bindLong(_argIndex, currentTime)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
                val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
                val _columnIndexOfDeeplink: Int = getColumnIndexOrThrow(_stmt, "deeplink")
                val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
                val _columnIndexOfRecurring: Int = getColumnIndexOrThrow(_stmt, "recurring")
                val _columnIndexOfTriggerType: Int = getColumnIndexOrThrow(_stmt, "trigger_type")
                val _columnIndexOfTrigger: Int = getColumnIndexOrThrow(_stmt, "trigger")
                val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
                val _columnIndexOfLastTriggerTime: Int = getColumnIndexOrThrow(_stmt, "last_trigger_time")
                val _columnIndexOfNextTriggerTime: Int = getColumnIndexOrThrow(_stmt, "next_trigger_time")
                val _result: MutableList<NotificationEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: NotificationEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpTitle: String
                    _tmpTitle = _stmt.getText(_columnIndexOfTitle)
                    val _tmpMessage: String?
                    if (_stmt.isNull(_columnIndexOfMessage)) {
                        _tmpMessage = null
                    } else {
                        _tmpMessage = _stmt.getText(_columnIndexOfMessage)
                    }
                    val _tmpDeeplink: String?
                    if (_stmt.isNull(_columnIndexOfDeeplink)) {
                        _tmpDeeplink = null
                    } else {
                        _tmpDeeplink = _stmt.getText(_columnIndexOfDeeplink)
                    }
                    val _tmpIcon: String?
                    if (_stmt.isNull(_columnIndexOfIcon)) {
                        _tmpIcon = null
                    } else {
                        _tmpIcon = _stmt.getText(_columnIndexOfIcon)
                    }
                    val _tmpRecurring: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfRecurring).toInt()
                    _tmpRecurring = _tmp != 0
                    val _tmpTriggerType: String
                    _tmpTriggerType = _stmt.getText(_columnIndexOfTriggerType)
                    val _tmpType: NotificationType
                    // Same rule as in getAll: an unknown trigger_type throws here.
                    _tmpType = NotificationType.entries.firstOrNull { it.value == _tmpTriggerType }!!
                    val _tmpTrigger: String
                    _tmpTrigger = _stmt.getText(_columnIndexOfTrigger)
                    val _tmpAddedAt: Long
                    _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
                    val _tmpLastTriggerTime: Long?
                    if (_stmt.isNull(_columnIndexOfLastTriggerTime)) {
                        _tmpLastTriggerTime = null
                    } else {
                        _tmpLastTriggerTime = _stmt.getLong(_columnIndexOfLastTriggerTime)
                    }
                    val _tmpNextTriggerTime: Long?
                    if (_stmt.isNull(_columnIndexOfNextTriggerTime)) {
                        _tmpNextTriggerTime = null
                    } else {
                        _tmpNextTriggerTime = _stmt.getLong(_columnIndexOfNextTriggerTime)
                    }
                    _item = NotificationEntity(_tmpId, _tmpTitle, _tmpMessage, _tmpDeeplink, _tmpIcon, _tmpRecurring, _tmpType, _tmpTrigger, _tmpAddedAt, _tmpLastTriggerTime, _tmpNextTriggerTime)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns null both for an empty table and for a row whose id is NULL; with no ORDER BY, which
     * row counts as first is left to SQLite.
     */
    public override suspend fun getFirstId(): String? {
        val _sql: String = "SELECT id FROM notifications LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: String?
                if (_stmt.step()) {
                    val _tmp: String?
                    if (_stmt.isNull(0)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(0)
                    }
                    _result = _tmp
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes newLastTriggerTime to every listed id in one write transaction, and ids not in the
     * table are ignored. Because the matching rows lose their next_trigger_time,
     * getDueNotifications stops returning them until something sets it again.
     */
    public override suspend fun updateTriggerTimes(
        ids: Collection<String>,
        newLastTriggerTime: Long
    ) {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("\n")
        _stringBuilder.append("        UPDATE notifications\n")
        _stringBuilder.append("        SET last_trigger_time = ?,\n")
        _stringBuilder.append("            next_trigger_time = ?\n")
        _stringBuilder.append("        WHERE id IN (")
        val _inputSize: Int = ids.size
        // Appends one comma-separated placeholder per id, so three ids give ?,?,? and the
        // statement's parameter count depends on the collection size.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        _stringBuilder.append("\n")
        _stringBuilder.append("    ")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, newLastTriggerTime)
                _argIndex = 2
                // next_trigger_time is always cleared
                _stmt.bindNull(_argIndex)
                // Ids bind from index 3 because indices 1 and 2 hold the two SET values, so three
                // ids take 3, 4 and 5.
                _argIndex = 3
                for (_item: String in ids) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                // A single step executes the UPDATE, and no row count is read.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the number of deleted rows as reported by getTotalChangedRows, for example 0 when no
     * row has this id.
     */
    public override suspend fun deleteById(id: String): Int {
        val _sql: String = "DELETE FROM notifications WHERE id = ?"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                _stmt.step()
                // Read on the same connection right after step, so it reflects this DELETE.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every row whose id is in ids and returns how many were removed. The ids bind from
     * index 1 because there are no other parameters, so two ids take 1 and 2.
     */
    public override suspend fun deleteByIds(ids: Collection<String>): Int {
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("DELETE FROM notifications WHERE id IN (")
        val _inputSize: Int = ids.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                for (_item: String in ids) {
                    _stmt.bindText(_argIndex, _item)
                    _argIndex++
                }
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every row and returns the count of removed rows.
     */
    public override suspend fun deleteAll(): Int {
        val _sql: String = "DELETE FROM notifications"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Delegates to the delete adapter's handleMultiple inside one write transaction, so the whole
     * collection is handled within that transaction.
     */
    public override suspend fun deleteCollection(notifications: Collection<NotificationEntity>) {
        return performSuspending(__db, false, true) { _connection ->
            __deleteAdapterOfNotificationEntity.handleMultiple(_connection, notifications)
        }
    }
}
