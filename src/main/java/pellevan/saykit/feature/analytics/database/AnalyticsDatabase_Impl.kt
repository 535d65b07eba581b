/*
 * Concrete Room database over the EVENTS table. It lazily builds one EventDao_Impl per instance
 * and hands schema creation and validation on open to AnalyticsOpenDelegate. It registers EVENTS
 * with the invalidation tracker, so writes there can notify observers. The companion exposes the
 * tracker setup to code outside this class. A second private delegate describes a key/value layout
 * of EVENTS with its own create, drop and validation steps.
 */
package pellevan.saykit.feature.analytics.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass
import pellevan.saykit.core.AnalyticsOpenDelegate
import pellevan.saykit.core.EventDao
import pellevan.saykit.core.EventDao_Impl

class AnalyticsDatabase_Impl : AnalyticsDatabase() {
  /**
   * Built on the first eventDao() call and reused after that; lazy's default mode is synchronized,
   * so concurrent callers share one instance.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  public override fun clearAllTables(): Unit {
    // The false flag tells Room there are no foreign keys, so no foreign-key constraint handling
    // is done; only EVENTS is emptied.
    super.performClear(false, "EVENTS")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because there are no FTS shadow tables and no views, so only EVENTS
    // itself is tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "EVENTS")
  }

  /**
   * A new delegate bound to this database is returned on each call.
   */
  public override fun createOpenDelegate(): RoomOpenDelegateMarker = AnalyticsOpenDelegate(this)

  /**
   * The schema of version 1 (key/value events), which no longer matches EventDao; version 2 is
   * [AnalyticsOpenDelegate].
   */
  @Suppress("unused")
  private fun createOpenDelegateV1(): RoomOpenDelegateMarker {
    // Room checks the first hash against the identity_hash stored in room_master_table when the
    // database opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "91ab5ac20aa977cbd1ac6dd0b6c52caf", "a22af8ed7674edcbc979c3231100ed33") {
      public override fun createAllTables(connection: SQLiteConnection): Unit {
        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `EVENTS` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 receives the same hash passed to the constructor, so a later open finds a match;
        // INSERT OR REPLACE keeps it to a single row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91ab5ac20aa977cbd1ac6dd0b6c52caf')")
      }

      public override fun dropAllTables(connection: SQLiteConnection): Unit {
        // room_master_table is not dropped here; createAllTables overwrites its row.
        connection.execSQL("DROP TABLE IF EXISTS `EVENTS`")
      }

      public override fun onCreate(connection: SQLiteConnection): Unit {
      }

      public override fun onOpen(connection: SQLiteConnection): Unit {
        // Starts change tracking on the open connection, so writes to EVENTS reach observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        // Removes any FTS content-sync triggers before migration steps run.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, type, notNull, primary-key position and default value: id is key
        // column 1, and 0 on the others means they are not part of the key.
        _columnsEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("key", TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEvents: TableInfo = TableInfo("EVENTS", _columnsEvents, _foreignKeysEvents, _indicesEvents)
        // The actual layout is read from the connection's table metadata for comparison.
        val _existingEvents: TableInfo = read(connection, "EVENTS")
        // Columns, foreign keys and indices must all match, so a table missing the timestamp
        // column, for example, fails validation.
        if (!_infoEvents.equals(_existingEvents)) {
          // The message puts the expected and the found table descriptions side by side.
          return RoomOpenDelegate.ValidationResult(false, buildString {
            append("Migration didn't properly handle EVENTS(pellevan.saykit.feature.analytics.database.Event).\n")
            append("             Expected:\n")
            append("             ").append(_infoEvents).append("\n")
            append("             Found:\n")
            append("             ").append(_existingEvents)
          })
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No auto-migrations are declared, so the list stays empty.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * EventDao maps to an empty list because it needs no type converters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mapOf<KClass<*>, List<KClass<*>>>(EventDao::class to listOf())

  /**
   * An empty set means that no auto-migration spec instances need to be supplied.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * Every call returns the same lazily created DAO.
   */
  public override fun eventDao(): EventDao = _eventDao.value

  companion object {
    // Lets the open delegate reach the protected invalidation tracker setup.
    @JvmStatic
    fun initInvalidationTracker(impl: AnalyticsDatabase_Impl, connection: SQLiteConnection) {
      impl.internalInitInvalidationTracker(connection)
    }
  }
}
