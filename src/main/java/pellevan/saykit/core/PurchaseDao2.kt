/*
 * Reads and writes purchase rows of table t7 through a Room database, implementing the suspend
 * query and update methods of BillingDaoBase. Inserts go through PurchaseInsertAdapter; every
 * other method builds its SQL text and hands a block to performSuspending. That call supplies a
 * connection: read-only and without a transaction for queries, writable and inside a transaction
 * for inserts and updates. The block prepares a statement, binds any arguments from index 1, steps
 * it and closes it in a finally block. Confirmation states are stored as integers through
 * ConfirmationStateConverter, product types through ProductTypeConverter, the extra-items column
 * through JsonListParser and the origin column through purchaseOriginFromString.
 */
package pellevan.saykit.core

import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl

class PurchaseDao2(
	__db: BillingDatabase_Impl,
) : BillingDaoBase() {
	/**
	 * Database whose connections every query and update here runs on; assigned in the init block
	 * from the constructor argument of the same name.
	 */
	val __db: RoomDatabase

	val __insertionAdapterOfDbPurchase: PurchaseInsertAdapter

	val __productTypeConverter: ProductTypeConverter = ProductTypeConverter

	/**
	 * Maps ConfirmationState to and from the integer stored in c2. When binding, a null result
	 * chooses bindNull over bindLong; when reading, a null result aborts the query.
	 */
	val __confirmationStateConverter: ConfirmationStateConverter = ConfirmationStateConverter

	/**
	 * Turns the text in c10 into the list of additional items; a null result from parseList makes
	 * the read fail.
	 */
	val __additionalItemsConverter: JsonListParser = JsonListParser()

	/**
	 * Kotlin runs property initializers and init blocks in text order, so the three converter
	 * fields are already set when this is passed to PurchaseInsertAdapter. Moving this block above
	 * them would hand over a partly built object.
	 */
	init {
		this.__db = __db
		this.__insertionAdapterOfDbPurchase = PurchaseInsertAdapter(this)
	}

	/**
	 * Runs the whole batch on one writable connection inside a transaction, so a failure partway
	 * through rolls back the rows this call already inserted.
	 */
	public override suspend fun insertAllSuspending(items: List<DbPurchase>): Unit = performSuspending(__db, false, true) {
		_connection: SQLiteConnection ->
		__insertionAdapterOfDbPurchase.insert(_connection, items)
	}

	/**
	 * Returns every row whose c2 matches one of the given states, in whatever order SQLite yields
	 * them, since the query has no ORDER BY.
	 */
	public override suspend fun findByStates(states: List<ConfirmationState>): List<DbPurchase> {
		// For states [A, B] the text becomes SELECT * FROM t7 WHERE c2 IN (?,?). For an empty list
		// it becomes IN (), which SQLite accepts and which matches no row, so the result is empty.
		val _sql: String = buildString {
			append("SELECT * FROM t7 WHERE c2 IN (")
			appendPlaceholders(this, states.size)
			append(")")
		}
		// The finally block below closes the statement even when a row fails to convert.
		return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// Binds each state at the next index, starting from 1. A state the converter maps
				// to null is bound as NULL, and c2 IN (NULL) never matches, so that state finds
				// nothing.
				for (_item: ConfirmationState in states) {
					val _tmp: Int? = with(__confirmationStateConverter) {
						ConfirmationStateConverter.confirmationStateToInt(_item)
					}
					if (_tmp == null) {
						_stmt.bindNull(_argIndex)
					} else {
						_stmt.bindLong(_argIndex, _tmp.toLong())
					}
					_argIndex++
				}
				// Indexes are looked up by name on the prepared statement, so the column order of
				// SELECT * does not matter; a missing column throws before any row is read.
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "c1")
				val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c6")
				val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c2")
				val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "c3")
				val _columnIndexOfOriginalSku: Int = getColumnIndexOrThrow(_stmt, "c4")
				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "c5")
				val _columnIndexOfPurchaseOrigin: Int = getColumnIndexOrThrow(_stmt, "c7")
				val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "c8")
				val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "c9")
				val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c10")
				val _columnIndexOfDataTransfer: Int = getColumnIndexOrThrow(_stmt, "c11")
				val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "c12")
				val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c13")
				val _result: MutableList<DbPurchase> = mutableListOf()
				// step returns true for each row and false after the last, so the loop visits
				// every match once.
				while (_stmt.step()) {
					val _item_1: DbPurchase
					val _tmpId: String
					// c1 is read with getText and no NULL check, as are c3, c5, c7 and c8; only
					// c4, c10, c11, c12 and c13 are checked for NULL first.
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpProductType: BillingProductType
					val _tmp_1: Int?
					if (_stmt.isNull(_columnIndexOfProductType)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getLong(_columnIndexOfProductType).toInt()
					}
					_tmpProductType = with(__productTypeConverter) {
						// A NULL c6, or a code that fromCode maps to null, reaches error(), which
						// throws IllegalStateException and abandons the whole query, not just this
						// row.
						ProductTypeConverter.fromCode(_tmp_1)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
					val _tmpConfirmationState: ConfirmationState
					val _tmp_2: Int?
					if (_stmt.isNull(_columnIndexOfConfirmationState)) {
						_tmp_2 = null
					} else {
						_tmp_2 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
					}
					_tmpConfirmationState = with(__confirmationStateConverter) {
						ConfirmationStateConverter.confirmationStateFromInt(_tmp_2)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
					val _tmpSku: String
					_tmpSku = _stmt.getText(_columnIndexOfSku)
					val _tmpOriginalSku: String?
					if (_stmt.isNull(_columnIndexOfOriginalSku)) {
						_tmpOriginalSku = null
					} else {
						_tmpOriginalSku = _stmt.getText(_columnIndexOfOriginalSku)
					}
					val _tmpOrderId: String
					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					val _tmpPurchaseOrigin: PurchaseSource
					val _tmp_3: String
					_tmp_3 = _stmt.getText(_columnIndexOfPurchaseOrigin)
					// The text must be exactly one of the names purchaseOriginFromString accepts,
					// or the query fails with IllegalArgumentException.
					_tmpPurchaseOrigin = this@PurchaseDao2.purchaseOriginFromString(_tmp_3)
					val _tmpCurrency: String
					_tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
					val _tmpPrice: Float
					// The column is read as Double and narrowed to Float, so any precision beyond
					// Float is lost on the way out.
					_tmpPrice = _stmt.getDouble(_columnIndexOfPrice).toFloat()
					val _tmpAdditionalItems: List<SayPayAdditionalItem>
					val _tmp_4: String?
					if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
						_tmp_4 = null
					} else {
						_tmp_4 = _stmt.getText(_columnIndexOfAdditionalItems)
					}
					// parseList receives null when c10 is NULL; if it returns null, the query
					// fails like the converter reads above.
					_tmpAdditionalItems = with(__additionalItemsConverter) { parseList(_tmp_4) }
								?: error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
					val _tmpDataTransfer: String?
					if (_stmt.isNull(_columnIndexOfDataTransfer)) {
						_tmpDataTransfer = null
					} else {
						_tmpDataTransfer = _stmt.getText(_columnIndexOfDataTransfer)
					}
					val _tmpData: String?
					if (_stmt.isNull(_columnIndexOfData)) {
						_tmpData = null
					} else {
						_tmpData = _stmt.getText(_columnIndexOfData)
					}
					val _tmpSignature: String?
					if (_stmt.isNull(_columnIndexOfSignature)) {
						_tmpSignature = null
					} else {
						_tmpSignature = _stmt.getText(_columnIndexOfSignature)
					}
					// Arguments are positional, so their order must follow the DbPurchase
					// constructor. Swapping two String fields such as sku and orderId would still
					// compile and would silently mix up columns.
					_item_1 =
						DbPurchase(_tmpId,_tmpProductType,_tmpConfirmationState,_tmpSku,_tmpOriginalSku,_tmpOrderId,_tmpPurchaseOrigin,_tmpCurrency,_tmpPrice,_tmpAdditionalItems,_tmpDataTransfer,_tmpData,_tmpSignature)
					_result.add(_item_1)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Matches ids against c5, the column read into the order-id field, not against c1. For ids [x,
	 * y] the WHERE becomes c5 IN (?,?) with x at index 1 and y at 2; an empty list matches
	 * nothing.
	 */
	public override suspend fun findByIds(ids: ArrayList<String>): List<DbPurchase> {
		val _sql: String = buildString {
			append("\n")
			append("        SELECT * FROM t7\n")
			append("        WHERE c5 IN (")
			appendPlaceholders(this, ids.size)
			append(")")
			append("\n")
			append("        ")
		}
		return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// Ids are bound as text. Duplicate ids do no harm, because IN matches a row only
				// once.
				for (_item: String in ids) {
					_stmt.bindText(_argIndex, _item)
					_argIndex++
				}
				// The row mapping from here to the end of the loop mirrors findByStates, so a
				// change in one place must be copied into all three find methods.
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "c1")
				val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c6")
				val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c2")
				val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "c3")
				val _columnIndexOfOriginalSku: Int = getColumnIndexOrThrow(_stmt, "c4")
				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "c5")
				val _columnIndexOfPurchaseOrigin: Int = getColumnIndexOrThrow(_stmt, "c7")
				val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "c8")
				val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "c9")
				val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c10")
				val _columnIndexOfDataTransfer: Int = getColumnIndexOrThrow(_stmt, "c11")
				val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "c12")
				val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c13")
				val _result: MutableList<DbPurchase> = mutableListOf()
				while (_stmt.step()) {
					val _item_1: DbPurchase
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpProductType: BillingProductType
					val _tmp: Int?
					if (_stmt.isNull(_columnIndexOfProductType)) {
						_tmp = null
					} else {
						_tmp = _stmt.getLong(_columnIndexOfProductType).toInt()
					}
					_tmpProductType = with(__productTypeConverter) {
						ProductTypeConverter.fromCode(_tmp)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
					val _tmpConfirmationState: ConfirmationState
					val _tmp_1: Int?
					if (_stmt.isNull(_columnIndexOfConfirmationState)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
					}
					_tmpConfirmationState = with(__confirmationStateConverter) {
						ConfirmationStateConverter.confirmationStateFromInt(_tmp_1)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
					val _tmpSku: String
					_tmpSku = _stmt.getText(_columnIndexOfSku)
					val _tmpOriginalSku: String?
					if (_stmt.isNull(_columnIndexOfOriginalSku)) {
						_tmpOriginalSku = null
					} else {
						_tmpOriginalSku = _stmt.getText(_columnIndexOfOriginalSku)
					}
					val _tmpOrderId: String
					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					val _tmpPurchaseOrigin: PurchaseSource
					val _tmp_2: String
					_tmp_2 = _stmt.getText(_columnIndexOfPurchaseOrigin)
					_tmpPurchaseOrigin = this@PurchaseDao2.purchaseOriginFromString(_tmp_2)
					val _tmpCurrency: String
					_tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
					val _tmpPrice: Float
					_tmpPrice = _stmt.getDouble(_columnIndexOfPrice).toFloat()
					val _tmpAdditionalItems: List<SayPayAdditionalItem>
					val _tmp_3: String?
					if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
						_tmp_3 = null
					} else {
						_tmp_3 = _stmt.getText(_columnIndexOfAdditionalItems)
					}
					_tmpAdditionalItems = with(__additionalItemsConverter) { parseList(_tmp_3) }
								?: error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
					val _tmpDataTransfer: String?
					if (_stmt.isNull(_columnIndexOfDataTransfer)) {
						_tmpDataTransfer = null
					} else {
						_tmpDataTransfer = _stmt.getText(_columnIndexOfDataTransfer)
					}
					val _tmpData: String?
					if (_stmt.isNull(_columnIndexOfData)) {
						_tmpData = null
					} else {
						_tmpData = _stmt.getText(_columnIndexOfData)
					}
					val _tmpSignature: String?
					if (_stmt.isNull(_columnIndexOfSignature)) {
						_tmpSignature = null
					} else {
						_tmpSignature = _stmt.getText(_columnIndexOfSignature)
					}
					_item_1 =
						DbPurchase(_tmpId,_tmpProductType,_tmpConfirmationState,_tmpSku,_tmpOriginalSku,_tmpOrderId,_tmpPurchaseOrigin,_tmpCurrency,_tmpPrice,_tmpAdditionalItems,_tmpDataTransfer,_tmpData,_tmpSignature)
					_result.add(_item_1)
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Returns the first row whose c5 equals ownerId and whose c2 is in states, or null when none
	 * matches. When several rows match, which one comes back depends on SQLite's order, since the
	 * query has no ORDER BY or LIMIT.
	 */
	public override suspend fun findByOwnerAndStates(ownerId: String, states: List<ConfirmationState>): DbPurchase? {
		val _sql: String = buildString {
			append("\n")
			append("        SELECT * FROM t7 \n")
			append("        WHERE c5 = ? AND\n")
			append("            c2 IN (")
			appendPlaceholders(this, states.size)
			append(")")
			append("\n")
			append("    ")
		}
		return performSuspending(__db, true, false) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				// ownerId takes index 1 because its ? comes first in the text, and the states
				// follow from 2. For states [A, B], ownerId, A and B are bound at 1, 2 and 3.
				_stmt.bindText(_argIndex, ownerId)
				_argIndex = 2
				for (_item: ConfirmationState in states) {
					val _tmp: Int? = with(__confirmationStateConverter) {
						ConfirmationStateConverter.confirmationStateToInt(_item)
					}
					if (_tmp == null) {
						_stmt.bindNull(_argIndex)
					} else {
						_stmt.bindLong(_argIndex, _tmp.toLong())
					}
					_argIndex++
				}
				val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "c1")
				val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "c6")
				val _columnIndexOfConfirmationState: Int = getColumnIndexOrThrow(_stmt, "c2")
				val _columnIndexOfSku: Int = getColumnIndexOrThrow(_stmt, "c3")
				val _columnIndexOfOriginalSku: Int = getColumnIndexOrThrow(_stmt, "c4")
				val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "c5")
				val _columnIndexOfPurchaseOrigin: Int = getColumnIndexOrThrow(_stmt, "c7")
				val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "c8")
				val _columnIndexOfPrice: Int = getColumnIndexOrThrow(_stmt, "c9")
				val _columnIndexOfAdditionalItems: Int = getColumnIndexOrThrow(_stmt, "c10")
				val _columnIndexOfDataTransfer: Int = getColumnIndexOrThrow(_stmt, "c11")
				val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "c12")
				val _columnIndexOfSignature: Int = getColumnIndexOrThrow(_stmt, "c13")
				val _result: DbPurchase?
				if (_stmt.step()) {
					val _tmpId: String
					_tmpId = _stmt.getText(_columnIndexOfId)
					val _tmpProductType: BillingProductType
					val _tmp_1: Int?
					if (_stmt.isNull(_columnIndexOfProductType)) {
						_tmp_1 = null
					} else {
						_tmp_1 = _stmt.getLong(_columnIndexOfProductType).toInt()
					}
					_tmpProductType = with(__productTypeConverter) {
						ProductTypeConverter.fromCode(_tmp_1)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.")
					val _tmpConfirmationState: ConfirmationState
					val _tmp_2: Int?
					if (_stmt.isNull(_columnIndexOfConfirmationState)) {
						_tmp_2 = null
					} else {
						_tmp_2 = _stmt.getLong(_columnIndexOfConfirmationState).toInt()
					}
					_tmpConfirmationState = with(__confirmationStateConverter) {
						ConfirmationStateConverter.confirmationStateFromInt(_tmp_2)
					} ?: error("Expected NON-NULL 'pellevan.saykit.feature.purchase.`data`.db.model.DbConfirmationState', but it was NULL.")
					val _tmpSku: String
					_tmpSku = _stmt.getText(_columnIndexOfSku)
					val _tmpOriginalSku: String?
					if (_stmt.isNull(_columnIndexOfOriginalSku)) {
						_tmpOriginalSku = null
					} else {
						_tmpOriginalSku = _stmt.getText(_columnIndexOfOriginalSku)
					}
					val _tmpOrderId: String
					_tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
					val _tmpPurchaseOrigin: PurchaseSource
					val _tmp_3: String
					_tmp_3 = _stmt.getText(_columnIndexOfPurchaseOrigin)
					_tmpPurchaseOrigin = this@PurchaseDao2.purchaseOriginFromString(_tmp_3)
					val _tmpCurrency: String
					_tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
					val _tmpPrice: Float
					_tmpPrice = _stmt.getDouble(_columnIndexOfPrice).toFloat()
					val _tmpAdditionalItems: List<SayPayAdditionalItem>
					val _tmp_4: String?
					if (_stmt.isNull(_columnIndexOfAdditionalItems)) {
						_tmp_4 = null
					} else {
						_tmp_4 = _stmt.getText(_columnIndexOfAdditionalItems)
					}
					_tmpAdditionalItems = with(__additionalItemsConverter) { parseList(_tmp_4) }
								?: error("Expected NON-NULL 'kotlin.collections.List<pellevan.saykit.feature.purchase.`data`.db.model.DbSayPayAdditionalItem>', but it was NULL.")
					val _tmpDataTransfer: String?
					if (_stmt.isNull(_columnIndexOfDataTransfer)) {
						_tmpDataTransfer = null
					} else {
						_tmpDataTransfer = _stmt.getText(_columnIndexOfDataTransfer)
					}
					val _tmpData: String?
					if (_stmt.isNull(_columnIndexOfData)) {
						_tmpData = null
					} else {
						_tmpData = _stmt.getText(_columnIndexOfData)
					}
					val _tmpSignature: String?
					if (_stmt.isNull(_columnIndexOfSignature)) {
						_tmpSignature = null
					} else {
						_tmpSignature = _stmt.getText(_columnIndexOfSignature)
					}
					_result =
						DbPurchase(_tmpId,_tmpProductType,_tmpConfirmationState,_tmpSku,_tmpOriginalSku,_tmpOrderId,_tmpPurchaseOrigin,_tmpCurrency,_tmpPrice,_tmpAdditionalItems,_tmpDataTransfer,_tmpData,_tmpSignature)
				} else {
					// No matching row, including the case of an empty states list, gives null
					// rather than an error.
					_result = null
				}
				_result
			} finally {
				_stmt.close()
			}
		}
	}

	// Sets ConfirmationFailed on Confirmed rows whose c5 is in ids
	public override suspend fun markConfirmedAsFailed(ids: List<String>) {
		// For ids [x, y] the four placeholders are bound in order to ConfirmationFailed,
		// Confirmed, x and y. An empty list gives IN (), so no row changes.
		val _sql: String = buildString {
			append("\n")
			append("        UPDATE t7 \n")
			append("        SET c2 = ? \n")
			append("        WHERE c2 = ? \n")
			append("            AND c5 IN (")
			appendPlaceholders(this, ids.size)
			append(")")
			append("\n")
			append("    ")
		}
		// Runs in a write transaction, and a single step executes the UPDATE; rows whose c2 holds
		// any other state are left as they are.
		performSuspending(__db, false, true) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				val _tmp: Int? = with(__confirmationStateConverter) {
					ConfirmationStateConverter.confirmationStateToInt(ConfirmationState.ConfirmationFailed)
				}
				if (_tmp == null) {
					_stmt.bindNull(_argIndex)
				} else {
					_stmt.bindLong(_argIndex, _tmp.toLong())
				}
				_argIndex = 2
				// If Confirmed converted to null, c2 = NULL would match no row and nothing would
				// change.
				val _tmp_1: Int? = with(__confirmationStateConverter) {
					ConfirmationStateConverter.confirmationStateToInt(ConfirmationState.Confirmed)
				}
				if (_tmp_1 == null) {
					_stmt.bindNull(_argIndex)
				} else {
					_stmt.bindLong(_argIndex, _tmp_1.toLong())
				}
				// Ids start at 3 because two state placeholders come before the IN list.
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
	}

	// Sets Confirmed on ConfirmationFailed rows whose c5 is not in ids
	public override suspend fun markFailedAsConfirmedExcept(ids: List<String>) {
		// With an empty ids list the text becomes NOT IN (), which SQLite treats as true, so every
		// ConfirmationFailed row is set to Confirmed. With ids [x], only the failed rows whose c5
		// is x stay ConfirmationFailed.
		val _sql: String = buildString {
			append("\n")
			append("        UPDATE t7 \n")
			append("        SET c2 = ? \n")
			append("        WHERE c2 = ? \n")
			append("            AND c5 NOT IN (")
			appendPlaceholders(this, ids.size)
			append(")")
			append("\n")
			append("    ")
		}
		performSuspending(__db, false, true) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				// The SET value goes to index 1 and the WHERE state to index 2, the reverse of
				// markConfirmedAsFailed.
				var _argIndex: Int = 1
				val _tmp: Int? = with(__confirmationStateConverter) {
					ConfirmationStateConverter.confirmationStateToInt(ConfirmationState.Confirmed)
				}
				if (_tmp == null) {
					_stmt.bindNull(_argIndex)
				} else {
					_stmt.bindLong(_argIndex, _tmp.toLong())
				}
				_argIndex = 2
				val _tmp_1: Int? = with(__confirmationStateConverter) {
					ConfirmationStateConverter.confirmationStateToInt(ConfirmationState.ConfirmationFailed)
				}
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
				// The Boolean from step is discarded, so callers learn nothing about how many rows
				// changed.
				_stmt.step()
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Sets c2 to state on every row whose c5 equals ownerId, whatever its current state. No match
	 * simply changes nothing, and a state the converter maps to null is written as NULL.
	 */
	public override suspend fun updateStateByOwner(ownerId: String, state: ConfirmationState) {
		val _sql: String = "\n        UPDATE t7 \n        SET c2 = ? \n        WHERE c5 = ?\n    "
		performSuspending(__db, false, true) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				val _tmp: Int? = with(__confirmationStateConverter) {
					ConfirmationStateConverter.confirmationStateToInt(state)
				}
				if (_tmp == null) {
					_stmt.bindNull(_argIndex)
				} else {
					_stmt.bindLong(_argIndex, _tmp.toLong())
				}
				// ownerId goes to index 2 because its ? follows the one in SET.
				_argIndex = 2
				_stmt.bindText(_argIndex, ownerId)
				_stmt.step()
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Removes every row of t7 in one write transaction; running it on an empty table is not an
	 * error.
	 */
	public override suspend fun deleteAll() {
		val _sql: String = "DELETE FROM t7"
		performSuspending(__db, false, true) { _connection: SQLiteConnection ->
			val _stmt: SQLiteStatement = _connection.prepare(_sql)
			try {
				_stmt.step()
			} finally {
				_stmt.close()
			}
		}
	}

	/**
	 * Matches the stored text exactly and case-sensitively against three names. For example,
	 * "WebShop" gives PurchaseSource.WebShop, while "webshop" throws IllegalArgumentException,
	 * which each find method lets propagate.
	 */
	fun purchaseOriginFromString(value: String): PurchaseSource = when (value) {
		"Unknown" -> PurchaseSource.Unknown
		"Payment" -> PurchaseSource.Payment
		"WebShop" -> PurchaseSource.WebShop
		else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + value)
	}
}
