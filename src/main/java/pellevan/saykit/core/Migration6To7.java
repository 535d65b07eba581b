/*
 * Room migration from schema version 6 to 7. It adds four text columns to t7 and creates table t9.
 */
package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration6To7 extends Migration {
    public Migration6To7() {
        super(6, 7);
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        // A NOT NULL column added to existing rows needs a default, so every current t7 row gets
        // '[]' in c10; the other three new columns start as NULL.
        SQLite.execSQL(connection, "ALTER TABLE `t7` ADD COLUMN `c10` TEXT NOT NULL DEFAULT '[]'");
        SQLite.execSQL(connection, "ALTER TABLE `t7` ADD COLUMN `c11` TEXT DEFAULT NULL");
        SQLite.execSQL(connection, "ALTER TABLE `t7` ADD COLUMN `c12` TEXT DEFAULT NULL");
        SQLite.execSQL(connection, "ALTER TABLE `t7` ADD COLUMN `c13` TEXT DEFAULT NULL");

        // t9 is keyed by c3, not c1. Its c4 defaults to '[]' like t7.c10, and IF NOT EXISTS skips
        // creation if t9 is already present.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `t9` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, `c10` INTEGER NOT NULL, `c3` TEXT NOT NULL, `c4` TEXT NOT NULL DEFAULT '[]', `c5` TEXT, `c6` TEXT, `c7` TEXT, `c8` INTEGER NOT NULL, `c9` INTEGER NOT NULL, PRIMARY KEY(`c3`))");
    }
}
