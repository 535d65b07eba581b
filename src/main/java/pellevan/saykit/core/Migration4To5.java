/*
 * Room migration from schema version 4 to 5 that creates table t7, with nine columns and c5 as the
 * primary key.
 */
package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration4To5 extends Migration {
    public Migration4To5() {
        super(4, 5);
    }

    @Override
    public final void migrate(SQLiteConnection connection) {
        // Only c4 may be NULL, and c9 is the only REAL column.
        SQLite.execSQL(connection,
                "CREATE TABLE IF NOT EXISTS `t7` (`c1` TEXT NOT NULL, `c6` INTEGER NOT NULL, `c2` INTEGER NOT NULL, `c3` TEXT NOT NULL, `c4` TEXT, `c5` TEXT NOT NULL, `c7` TEXT NOT NULL, `c8` TEXT NOT NULL, `c9` REAL NOT NULL, PRIMARY KEY(`c5`))");
    }
}
