package pellevan.saykit.core

import pellevan.saykit.feature.analytics.database.old.OldEventEntity

/** Reads the events that the older SDK left in its requests table. */
interface RequestDao {
    suspend fun getRequests(): List<OldEventEntity>
}
