/*
 * Deletes ProductEntity rows through Room by binding each entity's key to the single placeholder
 * in the DELETE statement.
 */
package pellevan.saykit.core;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

public final class DeleteAdapter2 extends EntityDeleteOrUpdateAdapter {
    @Override
    public final void bind(SQLiteStatement sQLiteStatement, Object obj) {
        // Index 1 is the first placeholder, because SQLite parameters are numbered from 1.
        sQLiteStatement.bindText(1, ((ProductEntity) obj).key);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `t1` WHERE `c1` = ?";
    }
}
