/*
 * Stores and reads the rows of the EVENTS table: each method builds its SQL, prepares a statement
 * on the connection that performSuspending hands it, binds its arguments by 1-based index, steps
 * through the result and closes the statement in a finally block. The methods that write
 * (insertRecord, delete, deleteIds, trimEvents) run with isReadOnly false inside a transaction,
 * while the queries run read-only and without one. Rows come back as EventRecord built from the
 * id, body and created columns, or as bare ids, stamps, lengths or counts. No state is kept
 * between calls besides the database and the two adapters.
 */
package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.analytics.database.AnalyticsDatabase_Impl

public class EventDao_Impl(
  __db: AnalyticsDatabase_Impl,
) : EventDao {
  /**
   * Declared as the general RoomDatabase and assigned in init from the constructor's
   * AnalyticsDatabase_Impl, so the methods depend on nothing beyond what RoomDatabase offers.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfEventRecord: EventInsertAdapter = EventInsertAdapter()

  private val __deleteAdapterOfEventRecord: EventDeleteAdapter = EventDeleteAdapter()

  init {
    this.__db = __db
  }

  /**
   * The insert adapter writes the record's id, body and created inside one write transaction.
   */
  override suspend fun insertRecord(record: EventRecord): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEventRecord.insert(_connection, record)
  }

  /**
   * handleMultiple runs the delete adapter once per record of the list, all in the same
   * transaction.
   */
  override suspend fun delete(records: List<EventRecord>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfEventRecord.handleMultiple(_connection, records)
  }

  override suspend fun deleteIds(ids: List<Int>): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = buildString {
      append("\n")
      append("        DELETE FROM EVENTS\n")
      append("        WHERE id IN (")
      val _inputSize: Int = ids.size
      // Adds one "?" per id, so the statement's placeholder count matches the list; for ids [4, 9]
      // the clause reads "IN (?,?)" with 4 bound to index 1 and 9 to index 2.
      appendPlaceholders(this, _inputSize)
      append(")")
      append("\n")
      append("    ")
    }
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in ids) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      _stmt.step()
      // The count of rows that this statement changed becomes the method's result; an id with no
      // row adds nothing to it.
      getTotalChangedRows(_connection)
    } finally {
      // Closing in finally frees the statement even when a bind or the step throws.
      _stmt.close()
    }
  }

  // Keeps only the 13001 newest events.
  override suspend fun trimEvents(): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = buildString {
      append("\n")
      append("        DELETE FROM EVENTS\n")
      append("        WHERE id NOT IN (\n")
      append("            SELECT id FROM EVENTS\n")
      append("            ORDER BY created DESC\n")
      append("            LIMIT ")
      append("?")
      append("\n")
      append("        )\n")
      append("    ")
    }
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The subquery keeps the ids of the rows with the largest created values up to the bound
      // limit, and every other row is deleted; with 13050 rows, 49 are removed and 49 is returned.
      _stmt.bindLong(_argIndex, 13001L)
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns at most limit rows, newest created first, as full records.
   */
  override suspend fun selectRecentEvents(limit: Int): List<EventRecord> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "\n        SELECT * FROM EVENTS\n        ORDER BY created DESC \n        LIMIT ?\n    "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      // Column positions are looked up by name once, before stepping, so the column order of
      // SELECT * doesn't matter; a missing column throws instead of misreading data.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: MutableList<EventRecord> = mutableListOf()
      while (_stmt.step()) {
        val _item: EventRecord
        val _tmpId: Int
        // The id column is read as a Long and narrowed to Int to match EventRecord.
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpBody: ByteArray
        _tmpBody = _stmt.getBlob(_columnIndexOfBody)
        val _tmpCreated: Long
        _tmpCreated = _stmt.getLong(_columnIndexOfCreated)
        _item = EventRecord(_tmpId,_tmpBody,_tmpCreated)
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Only the first row is read, and the result is null when no row has this id.
   */
  override suspend fun selectEventById(id: Int): EventRecord? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM EVENTS WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: EventRecord?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpBody: ByteArray
        _tmpBody = _stmt.getBlob(_columnIndexOfBody)
        val _tmpCreated: Long
        _tmpCreated = _stmt.getLong(_columnIndexOfCreated)
        _result = EventRecord(_tmpId,_tmpBody,_tmpCreated)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  override suspend fun selectEventsExcept(
    limit: Int,
    excludedIds: List<Int>,
  ): List<EventRecord> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = buildString {
      append("\n")
      append("        SELECT * FROM EVENTS\n")
      append("        WHERE id NOT IN (")
      val _inputSize: Int = excludedIds.size
      // The exclusion placeholders come before LIMIT in the SQL, so their bind indexes come first
      // as well.
      appendPlaceholders(this, _inputSize)
      append(")")
      append("\n")
      append("        ORDER BY created DESC ")
      append("\n")
      append("        LIMIT ")
      append("?")
      append("\n")
      append("    ")
    }
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in excludedIds) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      // The limit binds to the index right after the last excluded id: with three excluded ids,
      // those take indexes 1 to 3 and the limit takes 4.
      _argIndex = 1 + excludedIds.size
      _stmt.bindLong(_argIndex, limit.toLong())
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfBody: Int = getColumnIndexOrThrow(_stmt, "body")
      val _columnIndexOfCreated: Int = getColumnIndexOrThrow(_stmt, "created")
      val _result: MutableList<EventRecord> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: EventRecord
        val _tmpId: Int
        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
        val _tmpBody: ByteArray
        _tmpBody = _stmt.getBlob(_columnIndexOfBody)
        val _tmpCreated: Long
        _tmpCreated = _stmt.getLong(_columnIndexOfCreated)
        _item_1 = EventRecord(_tmpId,_tmpBody,_tmpCreated)
        _result.add(_item_1)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Works like selectEventsExcept but returns only ids, in the same newest-first order.
   */
  override suspend fun selectIdsExcept(limit: Int, excludedIds: List<Int>): List<Int> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = buildString {
      append("\n")
      append("        SELECT id FROM EVENTS\n")
      append("        WHERE id NOT IN (")
      val _inputSize: Int = excludedIds.size
      appendPlaceholders(this, _inputSize)
      append(")")
      append("\n")
      append("        ORDER BY created DESC ")
      append("\n")
      append("        LIMIT ")
      append("?")
      append("\n")
      append("    ")
    }
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      for (_item: Int in excludedIds) {
        _stmt.bindLong(_argIndex, _item.toLong())
        _argIndex++
      }
      _argIndex = 1 + excludedIds.size
      _stmt.bindLong(_argIndex, limit.toLong())
      val _result: MutableList<Int> = mutableListOf()
      while (_stmt.step()) {
        val _item_1: Int
        // Only id is selected, so the value is read from column 0 by position instead of by name.
        _item_1 = _stmt.getLong(0).toInt()
        _result.add(_item_1)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the id and created time of one row as an IntLongPair, or null when no row has this id.
   */
  override suspend fun selectStampById(id: Int): IntLongPair? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT id, created FROM EVENTS WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _result: IntLongPair?
      if (_stmt.step()) {
        val _tmpId: Int
        _tmpId = _stmt.getLong(0).toInt()
        val _tmpCreated: Long
        _tmpCreated = _stmt.getLong(1)
        _result = IntLongPair(_tmpId,_tmpCreated)
      } else {
        _result = null
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  override suspend fun selectRecentIds(limit: Int): List<Int> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "\n        SELECT id FROM EVENTS\n        ORDER BY created DESC \n        LIMIT ?\n    "
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, limit.toLong())
      val _result: MutableList<Int> = mutableListOf()
      while (_stmt.step()) {
        val _item: Int
        _item = _stmt.getLong(0).toInt()
        _result.add(_item)
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * SQLite's length() of a blob is its size in bytes; an id with no row gives 0, the same as an
   * empty body.
   */
  override suspend fun selectBodyLength(id: Int): Long = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT length(body) FROM EVENTS WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      val _result: Long
      if (_stmt.step()) {
        _result = _stmt.getLong(0)
      } else {
        _result = 0L
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads a slice of a body through SQLite's substr, which counts blob bytes from 1: an offset of
   * 1 with a length of 1024 gives the first 1024 bytes, and a later slice gives the bytes that
   * follow.
   */
  override suspend fun readBodyPart(
    id: Int,
    offset: Long,
    length: Long,
  ): ByteArray = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT substr(body, ?, ?) FROM EVENTS WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The bind order follows the SQL: the offset goes to index 1, the length to 2 and the id to
      // 3.
      _stmt.bindLong(_argIndex, offset)
      _argIndex = 2
      _stmt.bindLong(_argIndex, length)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id.toLong())
      val _result: ByteArray
      if (_stmt.step()) {
        _result = _stmt.getBlob(0)
      } else {
        // An id with no row throws an IllegalStateException instead of returning an empty array.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.ByteArray'.")
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * COUNT(*) always returns one row, so the 0 branch is only a fallback.
   */
  override suspend fun countEvents(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM EVENTS"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        _result = _stmt.getLong(0).toInt()
      } else {
        _result = 0
      }
      _result
    } finally {
      _stmt.close()
    }
  }
}
