/*
 * Binds a PurchaseEntity into an insert statement for table t8, replacing any existing row whose
 * key conflicts.
 */
package pellevan.saykit.core;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

public final class CacheEntryInsertAdapter extends EntityInsertAdapter {
    @Override
    public void bind(SQLiteStatement statement, Object item) {
        PurchaseEntity entry = (PurchaseEntity) item;
        statement.bindText(1, entry.id);
        statement.bindText(2, entry.url);
        String etag = entry.etag;
        // Columns 3 to 5 may be null and then get SQL NULL; id and url are always bound as text.
        if (etag == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, etag);
        }
        String body = entry.body;
        if (body == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, body);
        }
        String expiry = entry.expiry;
        if (expiry == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, expiry);
        }
    }

    @Override
    public String createQuery() {
        // The placeholder order must match the bind indexes: id, url, etag, body, expiry.
        return "INSERT OR REPLACE INTO `t8` (`c1`,`c2`,`c3`,`c4`,`c5`) VALUES (?,?,?,?,?)";
    }
}
