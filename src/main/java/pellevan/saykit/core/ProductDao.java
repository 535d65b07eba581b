/*
 * Room-style data access for rows of table t1. Column c1 holds the string key that findByName and
 * deleteByName match on, and c2 holds an integer code that ProductTypeConverter turns into a
 * BillingProductType. Each method runs through DBUtil.performSuspending on the shared database:
 * queries as read-only calls, inserts and deletes inside a write transaction. Each takes a
 * Continuation so Kotlin suspend code can call it. Inserts go through the adapter built in the
 * constructor, while queries and deletes prepare raw SQL and close the statement in a finally
 * block.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;

public final class ProductDao implements PurchaseDao3 {
    /**
     * Database that every statement runs against, supplied by the generated database
     * implementation.
     */
    public final RoomDatabase __db;
        /**
         * Shared by insertOne and insertAll, which differ only in passing one entity or a whole
         * list.
         */
        public final RecordInsertAdapter __insertAdapterOfProductEntity;

    public ProductDao(final BillingDatabase_Impl database) {
                this.__db = database;
        this.__insertAdapterOfProductEntity = new RecordInsertAdapter(this);
        // The delete adapter is created but never kept.
        new DeleteAdapter2();
    }

    /**
     * Inserts one entity inside a write transaction. It returns COROUTINE_SUSPENDED if the call
     * suspended, otherwise Unit once the insert has finished.
     */
    public Object insertOne(final ProductEntity productEntity, final Continuation<? super Unit> $completion) {
        Object _result;
        _result = DBUtil.performSuspending(__db, false, true, __connection -> {
            __insertAdapterOfProductEntity.insert(__connection, productEntity);
            return Unit.INSTANCE;
        }, $completion);
        // Passing the suspended marker through lets the caller's coroutine resume later; any other
        // result is replaced by Unit.
        if (_result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return _result;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * Works like insertOne but hands the whole list to the adapter within one transaction, so an
     * exception part way rolls back the earlier rows; an empty list writes nothing.
     */
    public Object insertAll(final List<ProductEntity> products, final Continuation<? super Unit> $completion) {
        Object _result;
        _result = DBUtil.performSuspending(__db, false, true, __connection -> {
            __insertAdapterOfProductEntity.insert(__connection, products);
            return Unit.INSTANCE;
        }, $completion);
        if (_result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return _result;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * Reads every row into a new list in cursor order; an empty table gives an empty list, never
     * null.
     */
    public Object getAll(final Continuation<? super List<ProductEntity>> $completion) {
        final var _sql = "SELECT * FROM t1";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final var _stmt = _connection.prepare(_sql);
            try {
                // Column indices are looked up by name once, before the loop; a missing column
                // throws instead of reading the wrong field.
                final var _columnIndexOfC1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c1");
                final var _columnIndexOfC2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c2");
                final var _result = new ArrayList<ProductEntity>();
                while (_stmt.step()) {
                    final ProductEntity _item;
                    final String contentIdColumn;
                    contentIdColumn = _stmt.getText(_columnIndexOfC1);
                    final Integer _tmpC2;
                    // A NULL in c2 is passed on as null rather than read as 0, so the converter
                    // can tell the two apart.
                    if (_stmt.isNull(_columnIndexOfC2)) {
                        _tmpC2 = null;
                    } else {
                        _tmpC2 = (int) (_stmt.getLong(_columnIndexOfC2));
                    }
                    final BillingProductType typeCol;
                    typeCol = ProductTypeConverter.fromCode(_tmpC2);
                    // If the converter returns null for any row, the whole read fails with
                    // IllegalStateException and no partial list is returned.
                    if (typeCol == null) {
                        throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                    } else {
                        _item = new ProductEntity(contentIdColumn, typeCol);
                    }
                    _result.add(_item);
                }
                return _result;
            } finally {
                // Closing in finally releases the statement even when reading a row throws.
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Returns the row whose c1 equals name, or null when none matches. Only the first step is
     * read, so any further matching rows are ignored.
     */
    public Object findByName(final String name, final Continuation<? super ProductEntity> $completion) {
        final var _sql = "\n"
                + "        SELECT * FROM t1 \n"
                + "        WHERE c1 = ?\n"
                + "    ";
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
            final var _stmt = _connection.prepare(_sql);
            try {
                // Parameter indices start at 1, so this binds name to the single ? placeholder.
                _stmt.bindText(1, name);
                final var _columnIndexOfC1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c1");
                final var _columnIndexOfC2 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "c2");
                final ProductEntity _result;
                if (_stmt.step()) {
                    final String _tmpC1;
                    _tmpC1 = _stmt.getText(_columnIndexOfC1);
                    final Integer _tmpC2;
                    if (_stmt.isNull(_columnIndexOfC2)) {
                        _tmpC2 = null;
                    } else {
                        _tmpC2 = (int) (_stmt.getLong(_columnIndexOfC2));
                    }
                    final BillingProductType _tmpC;
                    _tmpC = ProductTypeConverter.fromCode(_tmpC2);
                    // As in getAll, a code the converter maps to null throws rather than producing
                    // an entity.
                    if (_tmpC == null) {
                        throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                    }
                    _result = new ProductEntity(_tmpC1, _tmpC);
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _stmt.close();
            }
        }, $completion);
    }

    /**
     * Removes every row whose c1 equals name inside a write transaction; a name with no match
     * deletes nothing and still returns Unit.
     */
    public Object deleteByName(final String name, final Continuation<? super Unit> $completion) {
        final var _sql = "\n"
                + "        DELETE FROM t1 \n"
                + "        WHERE c1 = ?\n"
                + "    ";
        Object _result;
        _result = DBUtil.performSuspending(__db, false, true, (_connection) -> {
            final var _stmt = _connection.prepare(_sql);
            try {
                _stmt.bindText(1, name);
                // A single step runs the DELETE to completion, since it yields no rows to read.
                _stmt.step();
                return Unit.INSTANCE;
            } finally {
                _stmt.close();
            }
        }, $completion);
        if (_result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return _result;
        } else {
            return Unit.INSTANCE;
        }
    }

    /**
     * Empties table t1 in a write transaction, with the same suspension handling as the insert
     * methods.
     */
    public Object deleteAll(final Continuation<? super Unit> $completion) {
        final var _sql = "DELETE FROM t1";
        Object _result;
        _result = DBUtil.performSuspending(__db, false, true, (_connection) -> {
            final var _stmt = _connection.prepare(_sql);
            try {
                _stmt.step();
                return Unit.INSTANCE;
            } finally {
                _stmt.close();
            }
        }, $completion);
        if (_result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return _result;
        } else {
            return Unit.INSTANCE;
        }
    }
}
