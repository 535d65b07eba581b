/*
 * Room migration from schema version 5 to 6. It creates table t8 with five text columns, where c1
 * and c2 are required and c1 is the primary key. IF NOT EXISTS leaves an existing t8 untouched.
 */
package pellevan.saykit.core;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class Migration5To6 extends Migration {
    public Migration5To6() {
        super(5, 6);
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `t8` (`c1` TEXT NOT NULL, `c2` TEXT NOT NULL, `c3` TEXT, `c4` TEXT, `c5` TEXT, PRIMARY KEY(`c1`))");
    }
}
