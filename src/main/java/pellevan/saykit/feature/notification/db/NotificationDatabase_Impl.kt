/*
 * Room's database class for the notifications table. It builds the DAO on first use, clears and
 * tracks that one table, hands opening to NotificationOpenDelegate, and declares no auto
 * migrations.
 */
package pellevan.saykit.feature.notification.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass
import pellevan.saykit.core.NotificationDao
import pellevan.saykit.core.NotificationDaoImpl
import pellevan.saykit.core.NotificationOpenDelegate

class NotificationDatabase_Impl : NotificationDatabase() {
  /**
   * A lazy value, so every caller of notificationDao shares one DAO made on first use.
   */
  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDaoImpl(this)
  }

  public override fun clearAllTables() {
    // This deletes every row of notifications; false says there are no foreign keys to turn off
    // during the clear.
    super.performClear(false, "notifications")
  }

  /**
   * Invalidation tracking watches only notifications, with no shadow tables or views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker =
    InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "notifications")

  public override fun createOpenDelegate(): RoomOpenDelegateMarker = NotificationOpenDelegate(this)

  public override fun createAutoMigrations(autoMigrationSpecsMap: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> = mutableListOf()

  /**
   * The DAO needs no type converters.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
    mapOf(NotificationDao::class to listOf())

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  companion object {
    // Lets the open delegate reach the protected invalidation tracker setup.
    @JvmStatic
    fun initTracker(impl: NotificationDatabase_Impl, connection: SQLiteConnection) {
      impl.internalInitInvalidationTracker(connection)
    }
  }
}
