package pellevan.saykit.feature.notification.db

import androidx.room.RoomDatabase
import pellevan.saykit.core.NotificationDao

/** The scheduled local notifications (table `notifications`); Room builds [NotificationDatabase_Impl]. */
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
}
