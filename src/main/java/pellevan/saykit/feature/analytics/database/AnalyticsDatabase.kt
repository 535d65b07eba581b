/*
 * Abstract Room database for analytics events, whose subclasses supply the event DAO through
 * eventDao().
 */
package pellevan.saykit.feature.analytics.database

import androidx.room.RoomDatabase
import pellevan.saykit.core.EventDao

abstract class AnalyticsDatabase: RoomDatabase() {
    companion object {
        const val schemaVersion = 0
    }

    abstract fun eventDao(): EventDao
}
