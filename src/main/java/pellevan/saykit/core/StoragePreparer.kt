/*
 * Copies the event bodies that an older SDK left in its requests database into the event table,
 * giving each the current time in milliseconds. After the attempt it closes and deletes the old
 * database, whether the copy worked or not.
 */
package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pellevan.saykit.feature.analytics.database.old.OldAnalyticsDatabase
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.util.throwIfCancel

/**
 * Moves the events that an older SDK left in its requests database into EVENTS, once: the old
 * database is deleted afterwards.
 */
class StoragePreparer(
    private val context: Context,
    private val oldDatabaseName: String,
    private val oldDatabase: Lazy<OldAnalyticsDatabase>,
    private val eventDao: () -> EventDao,
    private val currentDuration: CurrentDuration,
    private val logger: LogSink,
) {
    suspend fun prepare() = withContext(Dispatchers.IO) {
        // Returning here, before the try, also skips the delete in finally.
        if (!context.getDatabasePath(oldDatabaseName).exists()) return@withContext
        try {
            val requests = oldDatabase.value.requestDao().getRequests()
            logger.info("[StoragePreparer][prepare] moving ${requests.size} old events")
            val dao = eventDao()
            for (request in requests) {
                // Rows without a body are skipped, not copied.
                val body = request.body ?: continue
                dao.insertRecord(EventRecord(body, currentDuration.value.inWholeMilliseconds))
            }
        } catch (error: Throwable) {
            // Cancellation is rethrown; other errors are only logged, and the old database is
            // still deleted.
            error.throwIfCancel()
            logger.error("[StoragePreparer][prepare] Can't move old events", error)
        } finally {
            // If building the database threw, it was never opened, so it is not touched here.
            if (oldDatabase.isInitialized()) oldDatabase.value.close()
            context.deleteDatabase(oldDatabaseName)
        }
    }
}
