/*
 * Suspending queries on the stored notifications. NotificationCenter calls them on Dispatchers.IO
 * and ignores the Int that deleteById returns.
 */
package pellevan.saykit.core

/** The queries on the table `notifications` ([NotificationDaoImpl]). */
interface NotificationDao {
    suspend fun insert(notification: NotificationEntity)

    suspend fun getAll(): List<NotificationEntity>

    /**
     * NotificationCenter passes the current epoch milliseconds and posts every row returned.
     */
    suspend fun getDueNotifications(currentTime: Long): List<NotificationEntity>

    suspend fun getFirstId(): String?

    suspend fun updateTriggerTimes(ids: Collection<String>, newLastTriggerTime: Long)

    suspend fun deleteById(id: String): Int

    suspend fun deleteByIds(ids: Collection<String>): Int

    suspend fun deleteAll(): Int

    suspend fun deleteCollection(notifications: Collection<NotificationEntity>)
}
