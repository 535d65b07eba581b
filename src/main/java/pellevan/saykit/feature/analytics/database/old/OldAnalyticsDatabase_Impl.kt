/*
 * Room database wired to the single table requests. Its RequestDao is built on the first
 * requestDao() call and reused after that. Clearing and change tracking both cover requests alone.
 * Opening is handled by OldAnalyticsOpenDelegate, which reaches the protected tracker setup
 * through the companion helper. No auto-migrations, migration specs or type converters are
 * declared.
 */
package pellevan.saykit.feature.analytics.database.old

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import kotlin.reflect.KClass
import pellevan.saykit.core.OldAnalyticsOpenDelegate
import pellevan.saykit.core.RequestDao
import pellevan.saykit.core.RequestDao_Impl

@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
class OldAnalyticsDatabase_Impl : OldAnalyticsDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first callers still share one
   * RequestDao_Impl bound to this database.
   */
  private val daoLazy: Lazy<RequestDao> = lazy {
    RequestDao_Impl(this)
  }

  override fun clearAllTables() {
    super.performClear(false, "requests")
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because there are no shadow tables or views, so the tracker watches
    // changes to requests only.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(
      this,
      _shadowTablesMap,
      _viewTables,
      "requests"
    )
  }

  override fun createOpenDelegate(): RoomOpenDelegateMarker = OldAnalyticsOpenDelegate(this)

  /**
   * Returns an empty list, so any schema change must come through migrations supplied elsewhere.
   */
  override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf()
    return autoMigrations
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
      mutableSetOf<KClass<out AutoMigrationSpec>>()

  /**
   * Lists RequestDao with an empty converter list, so Room has nothing to resolve for it.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> = mutableMapOf(
      RequestDao::class to emptyList<KClass<*>>())

  override fun requestDao(): RequestDao = daoLazy.value

  companion object {
    // Lets the open delegate reach the protected invalidation tracker setup.
    @JvmStatic
    fun initInvalidationTracker(impl: OldAnalyticsDatabase_Impl, connection: SQLiteConnection) {
      impl.internalInitInvalidationTracker(connection)
    }
  }
}
