/*
 * Keeps purchase records in table t5 of the billing database and runs each query through
 * DBUtil.performSuspending. Each public method builds an SQL string and passes a block that calls
 * one of the static helpers on the connection performSuspending supplies. Writes pass the flags
 * read-only false and in-transaction true, and reads pass true and false. Helpers bind arguments
 * by position, turning the store into a code with StoreConverter.toCode and binding NULL when
 * there is no code. Most methods fix the store to BillingStore.Google, while getPurchases and
 * trimPurchases take it from the caller.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;

/**
 * The static helpers take the connection as their last argument and own only the statement they
 * prepare, closing it themselves.
 */
public final class BillingDao implements BillingRepository {
    public final StoreConverter converter = new StoreConverter();
    public final RoomDatabase database;
    /**
     * Created with this DAO in the constructor, and executeInsert writes through it.
     */
    public final T5InsertAdapter insertAdapter;

    public BillingDao(BillingDatabase_Impl database) {
        this.database = database;
        insertAdapter = new T5InsertAdapter(this);
    }

    /**
     * Binds the four placeholders of the UPDATE built in updateStatus in this order: new status
     * for c3, token for c1, store code for c7 and purchase time for c6. A row changes only when
     * all three key columns match. It returns Unit so it can serve as the performSuspending block.
     */
    public static final Unit executeUpdateStatus(String sql, String status, String token, BillingDao dao, BillingStore store, long purchaseTime, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            statement.bindText(1, status);
            statement.bindText(2, token);
            Integer storeCode = StoreConverter.toCode(store);
            // A store with no code binds NULL, and because c7 = NULL is never true in SQL, no row
            // matches.
            if (storeCode == null) {
                statement.bindNull(3);
            } else {
                statement.bindLong(3, storeCode.intValue());
            }
            // purchaseTime is in whole milliseconds, as the column stores it.
            statement.bindLong(4, purchaseTime);
            // One step executes the statement, and an UPDATE yields no rows to read.
            statement.step();
        } finally {
            // Closing in finally releases the statement even when a bind or the step throws.
            statement.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Placeholders follow the DELETE in deletePurchase: token for c1, store code for c7 and
     * purchase time for c6. A NULL store code deletes nothing.
     */
    public static final Unit executeDelete(String sql, String token, BillingDao dao, BillingStore store, long purchaseTime, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            statement.bindText(1, token);
            Integer storeCode = StoreConverter.toCode(store);
            if (storeCode == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, storeCode.intValue());
            }
            statement.bindLong(3, purchaseTime);
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Serves the trim query, where the store appears twice: in the outer filter and in the
     * subquery that picks the newest c6 values. Its code is therefore bound to placeholders 1 and
     * 2, and the limit to placeholder 3. With limit 200 and 250 rows for the store, the 200
     * largest c6 values are kept and the other 50 rows are deleted. A row whose c6 equals a kept
     * value survives too, because the test is by value.
     */
    public static final Unit executeTrim(String sql, BillingDao dao, BillingStore store, int limit, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            Integer storeCode = StoreConverter.toCode(store);
            if (storeCode == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, storeCode.intValue());
            }
            // Converted again for the subquery's placeholder. Both bindings must hold the same
            // code for the trim to target one store.
            Integer innerStoreCode = StoreConverter.toCode(store);
            if (innerStoreCode == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, innerStoreCode.intValue());
            }
            statement.bindLong(3, limit);
            statement.step();
        } finally {
            statement.close();
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs the adapter on the connection performSuspending supplied, so the insert shares its
     * transaction.
     */
    public static final Unit executeInsert(BillingDao dao, PurchaseRecord purchase, SQLiteConnection connection) {
        dao.insertAdapter.insert(connection, purchase);
        return Unit.INSTANCE;
    }

    /**
     * Maps every row matching status and store to a record.
     * Columns are looked up by name, so a missing column throws before any row is read.
     */
    public static final List<PurchaseRecord> readByStatus(String sql, String status, BillingDao dao, BillingStore store, SQLiteConnection connection) {
        // Prepared before the try, so if prepare throws there is no statement to close.
        SQLiteStatement statement = connection.prepare(sql);
        List<PurchaseRecord> result = new ArrayList<>();
        try {
            // Placeholder 1 takes the status matched against c3 and placeholder 2 the store code
            // for c7. A NULL code matches no rows, which gives an empty list.
            statement.bindText(1, status);
            Integer storeCode = StoreConverter.toCode(store);
            if (storeCode == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, storeCode.intValue());
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c1");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c6");
            int storeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c7");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c2");
            int statusIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c3");
            int field4Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c4");
            int field5Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c5");
            int field8Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c8");
            // Each step advances one row and returns false after the last, so an empty result
            // leaves the list empty.
            while (statement.step()) {
                String id = statement.getText(idIndex);
                Long timeMillis;
                // c6 holds the purchase time, and a NULL there aborts the whole read with
                // IllegalStateException rather than skipping the row.
                if (statement.isNull(timeIndex)) {
                    timeMillis = null;
                } else {
                    timeMillis = statement.getLong(timeIndex);
                }
                if (timeMillis == null) {
                    throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
                }
                long purchaseTime = timeMillis;
                Integer rowStoreCode;
                if (statement.isNull(storeIndex)) {
                    rowStoreCode = null;
                } else {
                    rowStoreCode = (int) statement.getLong(storeIndex);
                }
                // Maps the stored code back to its BillingStore entry.
                Iterator iterator = BillingStore.getEntries().iterator();
                Object entry;
                int entryCode;
                // Scans the entries for the first whose code equals the row's c7 value. When the
                // column is NULL, the loop condition stays true, so the scan runs out and entry
                // ends null. A code that no entry has ends the same way, and both cases throw
                // below.
                do {
                    if (!iterator.hasNext()) {
                        entry = null;
                        break;
                    }
                    entry = iterator.next();
                    entryCode = ((BillingStore) entry).code;
                } while (rowStoreCode == null || entryCode != rowStoreCode.intValue());
                BillingStore matchedStore = (BillingStore) entry;
                if (matchedStore == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingStore', but it was NULL.");
                }
                // A NULL type column passes null to fromCode, and a null result from fromCode
                // throws.
                BillingProductType productType = ProductTypeConverter.fromCode(statement.isNull(typeIndex) ? null
                        : Integer.valueOf((int) statement.getLong(typeIndex)));
                if (productType == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                // The remaining text columns are optional and stay null when the column is NULL.
                String rowStatus = statement.isNull(statusIndex) ? null : statement.getText(statusIndex);
                String field4 = statement.isNull(field4Index) ? null : statement.getText(field4Index);
                String field5 = statement.isNull(field5Index) ? null : statement.getText(field5Index);
                String field8 = statement.isNull(field8Index) ? null : statement.getText(field8Index);
                // The constructor order differs from the column numbering: c1, c6, c7, c2, c3, c4,
                // c5, c8.
                result.add(new PurchaseRecord(id, purchaseTime, matchedStore, productType, rowStatus, field4, field5, field8));
            }
        } finally {
            statement.close();
        }
        return result;
    }

    /**
     * Uses the same row mapping as readByStatus but for at most one row, matching placeholder 1
     * against c1 and placeholder 2 against c7.
     */
    public static final PurchaseRecord readLatest(String sql, String productId, BillingDao dao, BillingStore store, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        PurchaseRecord result;
        try {
            statement.bindText(1, productId);
            Integer storeCode = StoreConverter.toCode(store);
            if (storeCode == null) {
                statement.bindNull(2);
            } else {
                statement.bindLong(2, storeCode.intValue());
            }
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c1");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c6");
            int storeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c7");
            int typeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c2");
            int statusIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c3");
            int field4Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c4");
            int field5Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c5");
            int field8Index = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "c8");
            // Only the first row is read, and the query already limits itself to one row, the
            // newest by c6.
            boolean hasRow = statement.step();
            // Stays null when the query returns no row, and that null is what the caller receives.
            result = null;
            if (hasRow) {
                String id = statement.getText(idIndex);
                Long timeMillis;
                if (statement.isNull(timeIndex)) {
                    timeMillis = null;
                } else {
                    timeMillis = statement.getLong(timeIndex);
                }
                if (timeMillis == null) {
                    throw new IllegalStateException("Expected NON-NULL 'kotlin.time.Duration', but it was NULL.");
                }
                long purchaseTime = timeMillis;
                Integer rowStoreCode;
                if (statement.isNull(storeIndex)) {
                    rowStoreCode = null;
                } else {
                    rowStoreCode = (int) statement.getLong(storeIndex);
                }
                // Maps the stored code back to its BillingStore entry.
                Iterator iterator = BillingStore.getEntries().iterator();
                Object entry;
                int entryCode;
                do {
                    if (!iterator.hasNext()) {
                        entry = null;
                        break;
                    }
                    entry = iterator.next();
                    entryCode = ((BillingStore) entry).code;
                } while (rowStoreCode == null || entryCode != rowStoreCode.intValue());
                BillingStore matchedStore = (BillingStore) entry;
                if (matchedStore == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingStore', but it was NULL.");
                }
                BillingProductType productType = ProductTypeConverter.fromCode(statement.isNull(typeIndex) ? null
                        : Integer.valueOf((int) statement.getLong(typeIndex)));
                if (productType == null) {
                    throw new IllegalStateException("Expected NON-NULL 'pellevan.saykit.feature.purchase.model.BillingProductType', but it was NULL.");
                }
                String rowStatus = statement.isNull(statusIndex) ? null : statement.getText(statusIndex);
                String field4 = statement.isNull(field4Index) ? null : statement.getText(field4Index);
                String field5 = statement.isNull(field5Index) ? null : statement.getText(field5Index);
                String field8 = statement.isNull(field8Index) ? null : statement.getText(field8Index);
                // Returning inside try still runs the finally block, so the statement is closed on
                // this path as well.
                return new PurchaseRecord(id, purchaseTime, matchedStore, productType, rowStatus, field4, field5, field8);
            }
        } finally {
            statement.close();
        }
        return result;
    }

    /**
     * Sets c3 to status for the Google-store row keyed by token and purchase time, as a write
     * inside a transaction.
     */
    public final Object updateStatus(String token, long purchaseTime, String status, Continuation<? super Unit> continuation) {
        BillingStore store = BillingStore.Google;
        Object outcome = DBUtil.performSuspending(this.database, false, true,
                connection -> executeUpdateStatus("\n        UPDATE t5\n        SET c3 = ?\n        WHERE c1 = ?\n            AND c7 = ?\n            AND c6 = ?\n    ",
                status, token, this, store, purchaseTime, connection), continuation);
        // If the work suspended, the marker goes back to the coroutine machinery, which resumes
        // the call later. Otherwise the work has finished and Unit is the result.
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

    /**
     * Deletes the Google-store row with this token and purchase time, using the same write flags
     * and suspension handling as updateStatus.
     */
    public final Object deletePurchase(String token, long purchaseTime, Continuation<? super Unit> continuation) {
        BillingStore store = BillingStore.Google;
        Object outcome = DBUtil.performSuspending(this.database, false, true,
                connection -> executeDelete("\n        DELETE FROM t5\n        WHERE c1 = ? \n            AND c7 = ?\n            AND c6 = ?\n    ",
                token, this, store, purchaseTime, connection), continuation);
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

    /**
     * Unlike the other methods, the store comes from the caller. Returns the records or the
     * suspension marker.
     */
    public final Object getPurchases(String status, BillingStore store, Continuation<? super List<PurchaseRecord>> continuation) {
        // Runs read-only and outside a transaction, and returns the block's list, or the
        // suspension marker, unchanged.
        return DBUtil.performSuspending(this.database, true, false,
                connection -> readByStatus("\n        SELECT * FROM t5 \n        WHERE c3 = ?\n            AND c7 = ?\n    ", status, this,
                store, connection), continuation);
    }

    /**
     * Returns the Google-store row with the largest c6 for this id, or null. productId is matched
     * against c1, the same column that updateStatus and deletePurchase match token against.
     */
    public final Object getLatestPurchase(String productId, Continuation<? super PurchaseRecord> continuation) {
        BillingStore store = BillingStore.Google;
        return DBUtil.performSuspending(this.database, true, false,
                connection -> readLatest("\n        SELECT * FROM t5 \n        WHERE c1 = ?\n            AND c7 = ?\n        ORDER BY c6 DESC\n        LIMIT 1\n    ",
                productId, this, store, connection), continuation);
    }

    /**
     * Keeps the 200 rows with the highest c6 for the given store and deletes that store's other
     * rows. Rows of other stores are untouched.
     */
    public final Object trimPurchases(BillingStore store, Continuation<? super Unit> continuation) {
        // 200 is the value bound as the subquery's LIMIT.
        Object outcome = DBUtil.performSuspending(this.database, false, true,
                connection -> executeTrim("\n        DELETE FROM t5\n        WHERE c7 = ? AND\n                c6 NOT IN (\n                    SELECT c6\n                    FROM t5\n                    WHERE c7 = ?\n                    ORDER BY c6 DESC\n                    LIMIT ?\n                    )\n    ",
                this, store, 200, connection), continuation);
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }

    /**
     * Inserts through the adapter in a write transaction, and conflict handling is left to the
     * adapter.
     */
    public final Object insertPurchase(PurchaseRecord purchase, Continuation<? super Unit> continuation) {
        Object outcome = DBUtil.performSuspending(database, false, true, connection -> executeInsert(this, purchase, connection), continuation);
        if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return outcome;
        }
        return Unit.INSTANCE;
    }
}
