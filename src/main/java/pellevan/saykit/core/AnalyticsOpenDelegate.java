/*
 * Room open delegate for the analytics database at schema version 2, which holds a single EVENTS
 * table with an index on its created column. createAllTables builds the schema and records the
 * identity hash in room_master_table, and dropAllTables removes EVENTS. onValidateSchema builds
 * the expected table description and compares it with the one read from the live connection. The
 * hash passed to the superclass must equal the one written into room_master_table for Room to
 * accept an existing file.
 */
package pellevan.saykit.core;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import pellevan.saykit.feature.analytics.database.AnalyticsDatabase_Impl;

public final class AnalyticsOpenDelegate extends RoomOpenDelegate {

    @NotNull
    public final AnalyticsDatabase_Impl database;

    public AnalyticsOpenDelegate(@NotNull AnalyticsDatabase_Impl analyticsDatabase) {
        // Identity hash and legacy hash are the same value; any schema change must update both
        // together with the hash inserted in createAllTables.
        super(2, "dcd53ae20ef9e89d0dca23bb103f31a5", "dcd53ae20ef9e89d0dca23bb103f31a5");
        this.database = analyticsDatabase;
    }

    @Override
    public void createAllTables(@NotNull SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `EVENTS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `body` BLOB NOT NULL, `created` INTEGER NOT NULL)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_created` ON `EVENTS` (`created`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 stores the identity hash that Room compares against the constructor's
        // hash when opening.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dcd53ae20ef9e89d0dca23bb103f31a5')");
    }

    @Override
    public void dropAllTables(@NotNull SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `EVENTS`");
    }

    @Override
    public void onCreate(@NotNull SQLiteConnection connection) {
    }

    @Override
    public void onOpen(@NotNull SQLiteConnection connection) {
        // Connects the invalidation tracker to this connection so observers of EVENTS are notified
        // of changes.
        AnalyticsDatabase_Impl.initInvalidationTracker(this.database, connection);
    }

    @Override
    public void onPostMigrate(@NotNull SQLiteConnection connection) {
    }

    @Override
    public void onPreMigrate(@NotNull SQLiteConnection connection) {
        // Room's FTS sync triggers are dropped before a migration runs.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    @NotNull
    public ValidationResult onValidateSchema(@NotNull SQLiteConnection connection) {
        Map<String, TableInfo.Column> columns = new LinkedHashMap<>();
        // Column arguments are name, type, not-null flag, primary-key position (1 for id, 0 for
        // the other columns), default value and origin flag.
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        columns.put("body", new TableInfo.Column("body", "BLOB", true, 0, null, 1));
        columns.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        LinkedHashSet<TableInfo.ForeignKey> foreignKeys = new LinkedHashSet<>();
        Set<TableInfo.Index> indices = new LinkedHashSet<>();
        // Non-unique ascending index on created; it must match the CREATE INDEX statement in
        // createAllTables, or validation fails.
        indices.add(new TableInfo.Index("index_created", false, CollectionsKt.listOf("created"), CollectionsKt.listOf("ASC")));
        TableInfo tableInfo = new TableInfo("EVENTS", columns, foreignKeys, indices);
        TableInfo tableInfoRead = TableInfo.Companion.read(connection, "EVENTS");
        // TableInfo equality covers columns, foreign keys and indices, so any drift, such as a
        // changed column type, yields a failure whose message shows both the expected and the
        // found description.
        if (tableInfo.equals(tableInfoRead)) {
            return new RoomOpenDelegate.ValidationResult(true, null);
        }
        return new RoomOpenDelegate.ValidationResult(false, "EVENTS(pellevan.saykit.feature.analytics.database.EventEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
    }
}
