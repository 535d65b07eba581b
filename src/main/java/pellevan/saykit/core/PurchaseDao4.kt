/*
 * Keeps purchase rows in t9, with the id in c3 and the confirmation state in c10, and moves groups
 * of rows between Confirmed and ConfirmationFailed. Each public method passes one connection to a
 * companion function through performSuspending. Reads ask for a read-only connection with no
 * transaction, while updates, inserts and the delete run writable inside a transaction. The
 * companion functions bind values in the same order as the ? marks, step the statement and close
 * it in finally. The three readers share one column-to-entity mapping, and
 * ConfirmationStateConverter turns every state into the int stored in c10.
 */
package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl

/**
 * Room-style DAO over table t9. Each method builds SQL text with ? placeholders and runs it
 * through performSuspending. The companion functions bind the parameters and map rows into
 * PaymentPurchaseEntity.
 */
class PurchaseDao4(database: BillingDatabase_Impl) : PaymentPurchaseDao() {
  /**
   * Database that supplies the connection for every performSuspending call in this class; it is
   * assigned once, in init.
   */
  val __db: RoomDatabase

  /**
   * Writes entity lists for insert; it is created in init with this DAO passed to it.
   */
  val __insertAdapterOfPurchaseEntity: PurchaseEntityInsertAdapter

  val __productTypeConverter: ProductTypeConverter = ProductTypeConverter

  val __confirmationStateConverter: ConfirmationStateConverter = ConfirmationStateConverter

  /**
   * Parses the c4 text into the additional item list; the row readers reach it through their dao
   * parameter, so each DAO instance has its own parser.
   */
  val __additionalItemsConverter: JsonListParser = JsonListParser()

  init {
    this.__db = database
    this.__insertAdapterOfPurchaseEntity = PurchaseEntityInsertAdapter(this)
  }

  /**
   * Returns the first row whose c3 equals id and whose c10 state is in states, or null when
   * nothing matches. With two states the SQL ends in IN (?,?): id binds at index 1 and the states
   * bind at 2 and 3.
   */
  override suspend fun getByIdAndStates(id: String, states: List<ConfirmationState>): PaymentPurchaseEntity? {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n        SELECT * FROM t9 \n        WHERE c3 = ? AND\n            c10 IN (")
    // appendPlaceholders writes one ? per state, separated by commas, so the number of marks
    // equals states.size and queryOne binds each one.
    appendPlaceholders(_stringBuilder, states.size)
    val _sql: String = _stringBuilder.append(")").append("\n").append("    ").toString()
    // Read call: the two flags ask for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      queryOne(_sql, id, states, this, _connection)
    }
  }

  /**
   * Sets c10 for the row whose c3 is id. The state binds at index 1 and the id at 2, matching SET
   * before WHERE. An id with no row updates nothing and is not an error.
   */
  override suspend fun updateState(id: String, state: ConfirmationState) {
    val _sql: String = "\n        UPDATE t9 \n        SET c10 = ? \n        WHERE c3 = ?\n    "
    // Write call: a writable connection inside a transaction.
    performSuspending(__db, false, true) { _connection ->
      updateStateForId(_sql, this, state, id, _connection)
    }
  }

  /**
   * Fetches every row whose c3 is among ids, binding them at indices 1 through ids.size in list
   * order. Duplicate ids still match a row only once, because IN is a membership test.
   */
  override suspend fun getByIds(ids: ArrayList<String>): List<PaymentPurchaseEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n        SELECT * FROM t9\n        WHERE c3 IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    val _sql: String = _stringBuilder.append(")").append("\n").append("        ").toString()
    return performSuspending(__db, true, false) { _connection ->
      queryByIds(_sql, ids, this, _connection)
    }
  }

  /**
   * Delegates to the insert adapter inside one write transaction, so an exception partway through
   * the list rolls back the rows already written.
   */
  override suspend fun insert(list: List<PaymentPurchaseEntity>) {
    performSuspending(__db, false, true) { _connection ->
      insertAll(this, list, _connection)
    }
  }

  // Confirmed purchases with one of the given ids go back to ConfirmationFailed.
  override suspend fun markConfirmedAsFailed(ids: List<String>) {
    // SET binds the new state ConfirmationFailed at 1 and WHERE binds the old state Confirmed at
    // 2, so ids start at index 3; rows in any other state are left alone.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n        UPDATE t9 \n        SET c10 = ? \n        WHERE c10 = ? \n            AND c3 IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    val _sql: String = _stringBuilder.append(")").append("\n").append("    ").toString()
    performSuspending(__db, false, true) { _connection ->
      updateStateForIds(_sql, this, ConfirmationState.ConfirmationFailed, ConfirmationState.Confirmed, ids, _connection)
    }
  }

  /**
   * Clears the whole table in one write transaction; the statement has no arguments, so execute
   * only steps it.
   */
  override suspend fun deleteAll() {
    performSuspending(__db, false, true) { _connection ->
      execute("DELETE FROM t9", _connection)
    }
  }

  /**
   * Uses the same state filter as getByIdAndStates without the id check, so the states bind from
   * index 1 because no id comes before them.
   */
  override suspend fun getByStates(states: List<ConfirmationState>): List<PaymentPurchaseEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM t9 WHERE c10 IN (")
    appendPlaceholders(_stringBuilder, states.size)
    val _sql: String = _stringBuilder.append(")").toString()
    return performSuspending(__db, true, false) { _connection ->
      queryByStates(_sql, states, this, _connection)
    }
  }

  // Failed purchases whose id is not among the given ids are marked as Confirmed.
  override suspend fun markFailedAsConfirmedExcept(ids: List<String>) {
    // Example: ids = [a, b] turns every ConfirmationFailed row except a and b into Confirmed.
    // Confirmed binds at 1, ConfirmationFailed at 2, and a and b at 3 and 4.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("\n        UPDATE t9 \n        SET c10 = ? \n        WHERE c10 = ? \n            AND c3 NOT IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    val _sql: String = _stringBuilder.append(")").append("\n").append("    ").toString()
    performSuspending(__db, false, true) { _connection ->
      updateStateExcludingIds(_sql, this, ConfirmationState.Confirmed, ConfirmationState.ConfirmationFailed, ids, _connection)
    }
  }

  /**
   * Each function prepares its own statement on the connection that performSuspending hands in and
   * closes it before returning, so no statement outlives a call.
   */
  companion object {
    /**
     * Binds id, then the converted states, resolves every column index once, and reads at most one
     * row; further matching rows are never stepped to. A state that converts to null binds SQL
     * NULL, and c10 IN (NULL) never matches.
     */
    @JvmStatic
    fun queryOne(
      sql: String,
      id: String,
      states: List<ConfirmationState>,
      dao: PurchaseDao4,
      connection: SQLiteConnection,
    ): PaymentPurchaseEntity? {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // Starts at 2 because the single id took index 1.
        var _argIndex_1: Int = 2
        for (_item: ConfirmationState in states) {
          val _tmp: Int? = ConfirmationStateConverter.confirmationStateToInt(_item)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex_1)
          } else {
            _stmt.bindLong(_argIndex_1, _tmp.toLong())
          }
          _argIndex_1++
        }
        // Indices are looked up by name, so the column order in t9 does not matter;
        // getColumnIndexOrThrow throws if a column is missing from the result.
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "c1")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c2")
        val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c10")
        val _columnIndexOfPurchaseInfo: Int = getColumnIndexOrThrow(_stmt, "c3")
        val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c4")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c5")
        val _columnIndexOfCurrencyId: Int = getColumnIndexOrThrow(_stmt, "c6")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "c7")
        val _columnIndexOfRetryTimes: Int = getColumnIndexOrThrow(_stmt, "c8")
        val _columnIndexOfNextConfirmationAttemptTimeMs: Int = getColumnIndexOrThrow(_stmt, "c9")
        val _result: PaymentPurchaseEntity?
        if (_stmt.step()) {
          val _tmpProfileId: String
          _tmpProfileId = _stmt.getText(_columnIndexOfProfileId)
          val _tmpBillingProductType: BillingProductType?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfProductType).toInt()
          }
          _tmpBillingProductType = ProductTypeConverter.fromCode(_tmp_1)
          if (_tmpBillingProductType == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
          }
          val _tmpConfirmationState: ConfirmationState
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfConfirmationState)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
          }
          val _tmp_3: ConfirmationState? = ConfirmationStateConverter.confirmationStateFromInt(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
          } else {
            _tmpConfirmationState = _tmp_3
          }
          val _tmpPurchaseInfo: String
          _tmpPurchaseInfo = _stmt.getText(_columnIndexOfPurchaseInfo)
          val _tmpAdditionalItems: List<SayPayAdditionalItem>
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfAdditionalItems)
          }
          val _tmp_5: List<SayPayAdditionalItem>? = dao.__additionalItemsConverter.parseList(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
          } else {
            _tmpAdditionalItems = _tmp_5
          }
          // c5, c6 and c7 are the nullable text columns and pass through as null.
          val _tmpProfileId_1: String?
          if (_stmt.isNull(_columnIndexOfSignature)) {
            _tmpProfileId_1 = null
          } else {
            _tmpProfileId_1 = _stmt.getText(_columnIndexOfSignature)
          }
          val _tmpSessionId: String?
          if (_stmt.isNull(_columnIndexOfCurrencyId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfCurrencyId)
          }
          val _tmpSignature: String?
          if (!_stmt.isNull(_columnIndexOfItemId)) {
            _tmpSignature = _stmt.getText(_columnIndexOfItemId)
          } else {
            _tmpSignature = null
          }
          // c8 and c9 are read with no null check; c8 is narrowed from Long to Int.
          val _tmpRetryTimes: Int
          _tmpRetryTimes = _stmt.getLong(_columnIndexOfRetryTimes).toInt()
          val _tmpNextConfirmationAttemptTimeMs: Long
          _tmpNextConfirmationAttemptTimeMs = _stmt.getLong(_columnIndexOfNextConfirmationAttemptTimeMs)
          // Constructor arguments follow the entity's parameter order, not the column numbers: c1,
          // c2, c10, c3, c4, c5, c6, c7, c8, c9.
          _result = PaymentPurchaseEntity(_tmpProfileId, _tmpBillingProductType, _tmpConfirmationState, _tmpPurchaseInfo, _tmpAdditionalItems, _tmpProfileId_1, _tmpSessionId, _tmpSignature, _tmpRetryTimes, _tmpNextConfirmationAttemptTimeMs)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds each id as text from index 1 and collects every matching row with the same mapping as
     * queryOne. No match gives an empty list, not null, and row order is whatever SQLite yields,
     * since the SQL has no ORDER BY.
     */
    @JvmStatic
    fun queryByIds(
      sql: String,
      ids: List<String>,
      dao: PurchaseDao4,
      connection: SQLiteConnection,
    ): ArrayList<PaymentPurchaseEntity> {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "c1")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c2")
        val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c10")
        val _columnIndexOfPurchaseInfo: Int = getColumnIndexOrThrow(_stmt, "c3")
        val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c4")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c5")
        val _columnIndexOfCurrencyId: Int = getColumnIndexOrThrow(_stmt, "c6")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "c7")
        val _columnIndexOfRetryTimes: Int = getColumnIndexOrThrow(_stmt, "c8")
        val _columnIndexOfNextConfirmationAttemptTimeMs: Int = getColumnIndexOrThrow(_stmt, "c9")
        val _result: ArrayList<PaymentPurchaseEntity> = arrayListOf<PaymentPurchaseEntity>()
        // Steps until no rows remain, adding one entity per row.
        while (_stmt.step()) {
          val _item_1: PaymentPurchaseEntity
          val _tmpProfileId: String
          _tmpProfileId = _stmt.getText(_columnIndexOfProfileId)
          val _tmpBillingProductType: BillingProductType?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfProductType).toInt()
          }
          _tmpBillingProductType = ProductTypeConverter.fromCode(_tmp)
          // A single unmappable row throws out of the loop, and the rows already collected are
          // discarded with the list.
          if (_tmpBillingProductType == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
          }
          val _tmpConfirmationState: ConfirmationState
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfConfirmationState)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
          }
          val _tmp_2: ConfirmationState? = ConfirmationStateConverter.confirmationStateFromInt(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
          } else {
            _tmpConfirmationState = _tmp_2
          }
          val _tmpPurchaseInfo: String
          _tmpPurchaseInfo = _stmt.getText(_columnIndexOfPurchaseInfo)
          val _tmpAdditionalItems: List<SayPayAdditionalItem>
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfAdditionalItems)
          }
          val _tmp_4: List<SayPayAdditionalItem>? = dao.__additionalItemsConverter.parseList(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
          } else {
            _tmpAdditionalItems = _tmp_4
          }
          val _tmpProfileId_1: String?
          if (_stmt.isNull(_columnIndexOfSignature)) {
            _tmpProfileId_1 = null
          } else {
            _tmpProfileId_1 = _stmt.getText(_columnIndexOfSignature)
          }
          val _tmpSessionId: String?
          if (_stmt.isNull(_columnIndexOfCurrencyId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfCurrencyId)
          }
          val _tmpSignature: String?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpSignature = null
          } else {
            _tmpSignature = _stmt.getText(_columnIndexOfItemId)
          }
          val _tmpRetryTimes: Int
          _tmpRetryTimes = _stmt.getLong(_columnIndexOfRetryTimes).toInt()
          val _tmpNextConfirmationAttemptTimeMs: Long
          _tmpNextConfirmationAttemptTimeMs = _stmt.getLong(_columnIndexOfNextConfirmationAttemptTimeMs)
          _item_1 = PaymentPurchaseEntity(_tmpProfileId, _tmpBillingProductType, _tmpConfirmationState, _tmpPurchaseInfo, _tmpAdditionalItems, _tmpProfileId_1, _tmpSessionId, _tmpSignature, _tmpRetryTimes, _tmpNextConfirmationAttemptTimeMs)
          _result.add(_item_1)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Works like queryByIds but binds the converted state ints from index 1. A state that converts
     * to null binds NULL, which matches no row.
     */
    @JvmStatic
    fun queryByStates(
      sql: String,
      states: List<ConfirmationState>,
      dao: PurchaseDao4,
      connection: SQLiteConnection,
    ): ArrayList<PaymentPurchaseEntity> {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        for (_item: ConfirmationState in states) {
          val _tmp: Int? = ConfirmationStateConverter.confirmationStateToInt(_item)
          if (_tmp == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindLong(_argIndex, _tmp.toLong())
          }
          _argIndex++
        }
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "c1")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c2")
        val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c10")
        val _columnIndexOfPurchaseInfo: Int = getColumnIndexOrThrow(_stmt, "c3")
        val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c4")
        val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c5")
        val _columnIndexOfCurrencyId: Int = getColumnIndexOrThrow(_stmt, "c6")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "c7")
        val _columnIndexOfRetryTimes: Int = getColumnIndexOrThrow(_stmt, "c8")
        val _columnIndexOfNextConfirmationAttemptTimeMs: Int = getColumnIndexOrThrow(_stmt, "c9")
        val _result: ArrayList<PaymentPurchaseEntity> = arrayListOf<PaymentPurchaseEntity>()
        // Each pass maps one row; an unmapped c2 or c10 throws, so the caller never gets a partial
        // list.
        while (_stmt.step()) {
          val _item_1: PaymentPurchaseEntity
          val _tmpProfileId: String
          _tmpProfileId = _stmt.getText(_columnIndexOfProfileId)
          val _tmpBillingProductType: BillingProductType?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfProductType).toInt()
          }
          _tmpBillingProductType = ProductTypeConverter.fromCode(_tmp_1)
          if (_tmpBillingProductType == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
          }
          val _tmpConfirmationState: ConfirmationState
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfConfirmationState)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
          }
          val _tmp_3: ConfirmationState? = ConfirmationStateConverter.confirmationStateFromInt(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
          } else {
            _tmpConfirmationState = _tmp_3
          }
          val _tmpPurchaseInfo: String
          _tmpPurchaseInfo = _stmt.getText(_columnIndexOfPurchaseInfo)
          val _tmpAdditionalItems: List<SayPayAdditionalItem>
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfAdditionalItems)
          }
          val _tmp_5: List<SayPayAdditionalItem>? = dao.__additionalItemsConverter.parseList(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
          } else {
            _tmpAdditionalItems = _tmp_5
          }
          val _tmpProfileId_1: String?
          if (_stmt.isNull(_columnIndexOfSignature)) {
            _tmpProfileId_1 = null
          } else {
            _tmpProfileId_1 = _stmt.getText(_columnIndexOfSignature)
          }
          val _tmpSessionId: String?
          if (_stmt.isNull(_columnIndexOfCurrencyId)) {
            _tmpSessionId = null
          } else {
            _tmpSessionId = _stmt.getText(_columnIndexOfCurrencyId)
          }
          val _tmpSignature: String?
          if (_stmt.isNull(_columnIndexOfItemId)) {
            _tmpSignature = null
          } else {
            _tmpSignature = _stmt.getText(_columnIndexOfItemId)
          }
          val _tmpRetryTimes: Int
          _tmpRetryTimes = _stmt.getLong(_columnIndexOfRetryTimes).toInt()
          val _tmpNextConfirmationAttemptTimeMs: Long
          _tmpNextConfirmationAttemptTimeMs = _stmt.getLong(_columnIndexOfNextConfirmationAttemptTimeMs)
          _item_1 = PaymentPurchaseEntity(_tmpProfileId, _tmpBillingProductType, _tmpConfirmationState, _tmpPurchaseInfo, _tmpAdditionalItems, _tmpProfileId_1, _tmpSessionId, _tmpSignature, _tmpRetryTimes, _tmpNextConfirmationAttemptTimeMs)
          _result.add(_item_1)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds in SQL order: new state at 1, old state at 2, then ids from 3. For
     * markConfirmedAsFailed with ids = [x], the arguments are ConfirmationFailed, Confirmed and x.
     */
    @JvmStatic
    fun updateStateForIds(
      sql: String,
      dao: PurchaseDao4,
      newState: ConfirmationState,
      oldState: ConfirmationState,
      ids: List<String>,
      connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int? = ConfirmationStateConverter.confirmationStateToInt(newState)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp.toLong())
        }
        // Fixed at 2 because exactly one state value comes before it.
        _argIndex = 2
        val _tmp_1: Int? = ConfirmationStateConverter.confirmationStateToInt(oldState)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1.toLong())
        }
        _argIndex = 3
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // One step runs the UPDATE; it produces no rows to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds the state at 1 and the id at 2, matching SET c10 = ? followed by WHERE c3 = ?.
     */
    @JvmStatic
    fun updateStateForId(
      sql: String,
      dao: PurchaseDao4,
      state: ConfirmationState,
      id: String,
      connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int? = ConfirmationStateConverter.confirmationStateToInt(state)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp.toLong())
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds exactly like updateStateForIds. Only the SQL differs: it uses NOT IN, so the listed
     * ids are the rows left untouched.
     */
    @JvmStatic
    fun updateStateExcludingIds(
      sql: String,
      dao: PurchaseDao4,
      newState: ConfirmationState,
      oldState: ConfirmationState,
      ids: List<String>,
      connection: SQLiteConnection,
    ) {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int? = ConfirmationStateConverter.confirmationStateToInt(newState)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp.toLong())
        }
        _argIndex = 2
        val _tmp_1: Int? = ConfirmationStateConverter.confirmationStateToInt(oldState)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1.toLong())
        }
        _argIndex = 3
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    /**
     * Writes the whole list through the adapter on the connection of the current write
     * transaction.
     */
    @JvmStatic
    fun insertAll(dao: PurchaseDao4, list: List<PaymentPurchaseEntity>, connection: SQLiteConnection) {
      dao.__insertAdapterOfPurchaseEntity.insert(connection, list)
    }

    /**
     * Runs a statement that has no bound arguments, stepping it once and ignoring any result.
     */
    @JvmStatic
    fun execute(sql: String, connection: SQLiteConnection) {
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
