/*
 * Tells Room how to create, drop, open and check version 1 of the old analytics database, which
 * has a single requests table. Room calls createAllTables on a fresh database and onValidateSchema
 * to compare the table on disk with the expected shape, and it calls onOpen each time a connection
 * is opened.
 */
package pellevan.saykit.core;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase_Impl;

public final class OldAnalyticsOpenDelegate extends RoomOpenDelegate {
    public final OldAnalyticsDatabase_Impl database;

    public OldAnalyticsOpenDelegate(OldAnalyticsDatabase_Impl database) {
        // Schema version 1; the same identity hash is passed for both hash arguments and is also
        // written into room_master_table below.
        super(1, "784d92cc43c04091759d63e99e9d8a5b", "784d92cc43c04091759d63e99e9d8a5b");
        this.database = database;
    }

    @Override
    public void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `requests` (`ordering` INTEGER, `body` BLOB, `batching` TEXT, `priority` INTEGER, PRIMARY KEY(`ordering`))");
        // Room keeps the schema identity hash in room_master_table under id 42 and checks it when
        // the database is opened.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '784d92cc43c04091759d63e99e9d8a5b')");
    }

    @Override
    public void dropAllTables(SQLiteConnection connection) {
        // Only the requests table is dropped; the master table is left as it is.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `requests`");
    }

    @Override
    public void onCreate(SQLiteConnection connection) {
    }

    @Override
    public void onOpen(SQLiteConnection connection) {
        // Starts the database's invalidation tracking on each opened connection, so observers
        // learn of table changes.
        OldAnalyticsDatabase_Impl.initInvalidationTracker(this.database, connection);
    }

    @Override
    public void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public void onPreMigrate(SQLiteConnection connection) {
        // FTS sync triggers are removed before a migration runs so they do not interfere with
        // schema changes.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        // Expected columns: ordering is the primary key at position 1, the others have position 0,
        // all are nullable and none has a default.
        LinkedHashMap columns = new LinkedHashMap();
        columns.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 1, null, 1));
        columns.put("body", new TableInfo.Column("body", "BLOB", false, 0, null, 1));
        columns.put("batching", new TableInfo.Column("batching", "TEXT", false, 0, null, 1));
        columns.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
        LinkedHashSet foreignKeys = new LinkedHashSet();
        LinkedHashSet indices = new LinkedHashSet();
        TableInfo tableInfo = new TableInfo("requests", columns, foreignKeys, indices);
        // Reads the actual requests table from the connection, so the check reflects what is on
        // disk.
        TableInfo tableInfoRead = TableInfo.Companion.read(connection, "requests");
        if (tableInfo.equals(tableInfoRead)) {
            return new RoomOpenDelegate.ValidationResult(true, null);
        }
        // On a mismatch, the message shows both the expected and the found table info so the
        // difference can be seen.
        return new RoomOpenDelegate.ValidationResult(false, "requests(pellevan.saykit.feature.analytics.database.old.OldEventEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
    }
}
