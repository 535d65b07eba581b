/*
 * Room database with one abstract accessor returning the shared RequestDao; VERSION holds 0.
 */
package pellevan.saykit.feature.analytics.database.old

import androidx.room.RoomDatabase
import pellevan.saykit.core.RequestDao

abstract class OldAnalyticsDatabase : RoomDatabase() {
    abstract fun requestDao(): RequestDao

    companion object {
        const val VERSION = 0
    }
}
