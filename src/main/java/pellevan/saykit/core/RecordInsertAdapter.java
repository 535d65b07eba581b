/*
 * Room insert adapter that writes a ProductEntity as one row of t1, with the key in c1 and the
 * status code in c2.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class RecordInsertAdapter extends EntityInsertAdapter {
    public RecordInsertAdapter(ProductDao productDao) {
    }

    @Override // androidx.room.EntityInsertAdapter
    public final void bind(SQLiteStatement sQLiteStatement, Object obj) {
        ProductEntity productEntity = (ProductEntity) obj;
        sQLiteStatement.bindText(1, productEntity.key);

        BillingProductType productStatus = productEntity.status;
        // A null status, or a status whose code is null, stores SQL NULL in c2; parameter indexes
        // start at 1.
        Integer valueOf = productStatus != null ? productStatus.code : null;
        if (valueOf == null) {
            sQLiteStatement.bindNull(2);
        } else {
            sQLiteStatement.bindLong(2, valueOf.intValue());
        }
    }

    @Override // androidx.room.EntityInsertAdapter
    public final String createQuery() {
        // OR REPLACE makes a constraint conflict replace the existing row instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `t1` (`c1`,`c2`) VALUES (?,?)";
    }
}
