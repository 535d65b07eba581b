/*
 * Room data access for cached purchase rows in table t8, offering read-all, insert and
 * delete-by-ids as suspending calls. Each public method builds its SQL and hands a lambda to
 * DBUtil.performSuspending, which runs that lambda on a database connection. The static lambda
 * helpers prepare the statement, bind or read values, and close the statement in a finally block.
 * The read runs read-only without a transaction; both writes run inside a transaction.
 */
package pellevan.saykit.core;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import pellevan.saykit.feature.purchase.data.db.BillingDatabase_Impl;

public final class BillingPurchaseDao implements PurchaseCacheDao {
    public final RoomDatabase database;
    public final CacheEntryInsertAdapter insertAdapter;

    /**
     * Binds each id to its own placeholder in list order, starting at index 1 because SQLite
     * parameters are 1-based. The list must be the same one whose size set the placeholder count
     * in deleteByIds.
     */
    public static final Unit deleteByIds$lambda$1(String str, List<String> list, SQLiteConnection sQLiteConnection) {
        SQLiteStatement prepare = sQLiteConnection.prepare(str);
        try {
            Iterator it = list.iterator();
            int i = 1;
            while (it.hasNext()) {
                prepare.bindText(i, (String) it.next());
                i++;
            }
            prepare.step();
            return Unit.INSTANCE;
        } finally {
            prepare.close();
        }
    }

    /**
     * Looks up each column index by name once, then maps every row to a PurchaseEntity. c1 and c2
     * are read directly, while c3 to c5 become null when the column is NULL. An empty table gives
     * an empty list.
     */
    public static final List<PurchaseEntity> getAll$lambda$0(String str, SQLiteConnection sQLiteConnection) {
        List arrayList;
        SQLiteStatement prepare = sQLiteConnection.prepare(str);
        try {
            int columnIndexOrThrow = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "c1");
            int columnIndexOrThrow2 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "c2");
            int columnIndexOrThrow3 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "c3");
            int columnIndexOrThrow4 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "c4");
            int columnIndexOrThrow5 = SQLiteStatementUtil.getColumnIndexOrThrow(prepare, "c5");
            ArrayList arrayList2 = new ArrayList();
            while (prepare.step()) {
                String text = prepare.getText(columnIndexOrThrow);
                String text2 = prepare.getText(columnIndexOrThrow2);
                String str2 = null;
                String text3 = prepare.isNull(columnIndexOrThrow3) ? null : prepare.getText(columnIndexOrThrow3);
                String text4 = prepare.isNull(columnIndexOrThrow4) ? null : prepare.getText(columnIndexOrThrow4);
                if (!prepare.isNull(columnIndexOrThrow5)) {
                    str2 = prepare.getText(columnIndexOrThrow5);
                }
                arrayList2.add(new PurchaseEntity(text, text2, text3, text4, str2));
            }
            arrayList = arrayList2;
        } finally {
            prepare.close();
        }
        return arrayList;
    }

    public static final Unit insert$lambda$2(BillingPurchaseDao billingPurchaseDao, PurchaseEntity purchaseEntity, SQLiteConnection sQLiteConnection) {
        billingPurchaseDao.insertAdapter.insert(sQLiteConnection, purchaseEntity);
        return Unit.INSTANCE;
    }

    public final Object deleteByIds(List<String> list, Continuation<? super Unit> continuation) {
        StringBuilder append = new StringBuilder();
        append.append("\n        DELETE FROM t8\n        WHERE c1 IN (");
        // Emits one "?" per id, so two ids give "IN (?,?)"; the lambda then binds that same list
        // into them.
        StringUtil.appendPlaceholders(append, list.size());
        String sb = append.append(")").append("\n").append("    ").toString();
        Object performSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> deleteByIds$lambda$1(sb, list, connection), continuation);
        // If the call suspended, the COROUTINE_SUSPENDED marker must be returned so the caller's
        // continuation gets the later result. Otherwise the work already finished and Unit is the
        // result.
        if (performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    /**
     * The value from performSuspending is returned as it is: either the row list or the suspension
     * marker.
     */
    public final Object getAll(Continuation<? super List<PurchaseEntity>> continuation) {
        return DBUtil.performSuspending(this.database, true, false,
                connection -> getAll$lambda$0("\n        SELECT * FROM t8\n    ", connection), continuation);
    }

    public final Object insert(PurchaseEntity purchaseEntity, Continuation<? super Unit> continuation) {
        Object performSuspending = DBUtil.performSuspending(this.database, false, true,
                connection -> insert$lambda$2(this, purchaseEntity, connection), continuation);
        if (performSuspending == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return performSuspending;
        }
        return Unit.INSTANCE;
    }

    public BillingPurchaseDao(BillingDatabase_Impl billingDatabase_Impl) {
        this.database = billingDatabase_Impl;
        // One insert adapter is created per DAO and reused for every insert.
        this.insertAdapter = new CacheEntryInsertAdapter();
    }
}
