/*
 * Room insert adapter that writes PurchaseRecord entities into table t5 using INSERT OR REPLACE,
 * so a row that conflicts on a unique key replaces the existing row. bind fills the placeholders
 * in the order of createQuery's column list and binds SQL NULL for each nullable field that is
 * null.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

import org.jetbrains.annotations.NotNull;

public final class T5InsertAdapter extends EntityInsertAdapter {
    public T5InsertAdapter(@NotNull BillingDao billingDao) {
    }

    @Override
    public void bind(@NotNull SQLiteStatement statement, @NotNull Object entity) {
        PurchaseRecord purchaseRecord = (PurchaseRecord) entity;
        // Placeholder 1 is column c1; the id is bound without a null check, so it must be
        // non-null.
        statement.bindText(1, purchaseRecord.id);
        // Placeholder positions follow the query's column list, not the column names: position 2
        // is c6, 3 is c7, 4 is c2, then c3, c4, c5 and c8.
        statement.bindLong(2, purchaseRecord.timestamp);
        // The store is saved as an integer code; when the converter gives no code, the column is
        // NULL.
        Integer storeCode = StoreConverter.toCode(purchaseRecord.store);
        if (storeCode == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, storeCode.intValue());
        }
        BillingProductType billingProductType = purchaseRecord.productType;
        // The product type is saved by its code field.
        Integer typeCode = billingProductType != null ? Integer.valueOf(billingProductType.code) : null;
        if (typeCode == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, typeCode.intValue());
        }
        String productId = purchaseRecord.productId;
        if (productId == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, productId);
        }
        String orderId = purchaseRecord.orderId;
        if (orderId == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, orderId);
        }
        String purchaseToken = purchaseRecord.purchaseToken;
        if (purchaseToken == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, purchaseToken);
        }
        String extra = purchaseRecord.extra;
        if (extra == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, extra);
        }
    }

    @Override
    @NotNull
    public String createQuery() {
        // Reordering this column list requires reordering the bind calls above to match.
        return "INSERT OR REPLACE INTO `t5` (`c1`,`c6`,`c7`,`c2`,`c3`,`c4`,`c5`,`c8`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
