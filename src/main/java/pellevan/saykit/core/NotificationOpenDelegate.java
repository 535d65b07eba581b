/*
 * Room open delegate for the notification database at schema version 1. Room calls its hooks to
 * create or drop the notifications table, to call NotificationDatabase_Impl.initTracker when a
 * connection opens, and to compare the table on disk with the expected column layout. The identity
 * hash passed to the superclass and the one written to room_master_table are the same string and
 * must change together with the schema.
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

import pellevan.saykit.feature.notification.db.NotificationDatabase_Impl;

public final class NotificationOpenDelegate extends RoomOpenDelegate
{
    public final NotificationDatabase_Impl database;

    public NotificationOpenDelegate(NotificationDatabase_Impl impl)
    {
        // Version 1, with the same hash as both identity and legacy hash; Room compares these with
        // the hash stored in room_master_table to detect a schema that does not match.
        super(1, "50ce17f0b43d7fda9b17b3c0429e3aaa", "50ce17f0b43d7fda9b17b3c0429e3aaa");
        database = impl;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection)
    {
        // id is a TEXT primary key, and message, deeplink, icon and both trigger-time columns are
        // nullable; these choices must match onValidateSchema exactly or validation fails.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `notifications` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT, `deeplink` TEXT, `icon` TEXT, `recurring` INTEGER NOT NULL, `trigger_type` TEXT NOT NULL, `trigger` TEXT NOT NULL, `added_at` INTEGER NOT NULL, `last_trigger_time` INTEGER, `next_trigger_time` INTEGER, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42 holding the current hash, even when
        // tables are created again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50ce17f0b43d7fda9b17b3c0429e3aaa')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection)
    {
        // Only the notifications table is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `notifications`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection)
    {
    }

    @Override
    public final void onOpen(SQLiteConnection connection)
    {
        // Runs on every open, handing the live connection to the database object.
        NotificationDatabase_Impl.initTracker(database, connection);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection)
    {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection)
    {
        // Room's standard pre-migration step, applied even though this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection)
    {
        Map<String, TableInfo.Column> map = new LinkedHashMap<>();
        // Arguments are name, type, not-null, primary-key position (1 only for id, 0 for the
        // others), no default value, and created-from-entity.
        map.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        map.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        map.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        map.put("deeplink", new TableInfo.Column("deeplink", "TEXT", false, 0, null, 1));
        map.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        map.put("recurring", new TableInfo.Column("recurring", "INTEGER", true, 0, null, 1));
        map.put("trigger_type", new TableInfo.Column("trigger_type", "TEXT", true, 0, null, 1));
        map.put("trigger", new TableInfo.Column("trigger", "TEXT", true, 0, null, 1));
        map.put("added_at", new TableInfo.Column("added_at", "INTEGER", true, 0, null, 1));
        map.put("last_trigger_time", new TableInfo.Column("last_trigger_time", "INTEGER", false, 0, null, 1));
        map.put("next_trigger_time", new TableInfo.Column("next_trigger_time", "INTEGER", false, 0, null, 1));

        Set<TableInfo.ForeignKey> foreignKeys = new LinkedHashSet<>();
        Set<TableInfo.Index> indices = new LinkedHashSet<>();
        // The empty sets state that the table has no foreign keys and no indices.
        TableInfo expectedInfo = new TableInfo("notifications", map, foreignKeys, indices);
        TableInfo foundInfo = TableInfo.Companion.read(connection, "notifications");

        // For example, a title column that is nullable on disk would fail here, because title is
        // declared not null; the message shows both layouts.
        if (!expectedInfo.equals(foundInfo)) {
            return new RoomOpenDelegate.ValidationResult(false, "notifications(pellevan.saykit.feature.notification.model.Notification).\n Expected:\n" + expectedInfo + "\n Found:\n" + foundInfo);
        }

        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
