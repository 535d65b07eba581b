/*
 * Binds a PurchaseEntry into an insert-or-replace statement for table t4.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class FlagInsertAdapter extends EntityInsertAdapter {
    @Override
    public void bind(SQLiteStatement statement, Object item) {
        PurchaseEntry entry = (PurchaseEntry) item;
        statement.bindText(1, entry.sku);
        // Booleans are stored as integers, 1 for true and 0 for false.
        statement.bindLong(2, entry.acknowledged ? 1L : 0L);
        statement.bindLong(3, entry.consumed ? 1L : 0L);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `t4` (`c1`,`c2`,`c3`) VALUES (?,?,?)";
    }
}
