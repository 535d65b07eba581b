package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/** Waits until the game has an activity, for the parts that show something over it. */
object ActivityAwaiter {
    suspend fun await(activity: Flow<Activity?>): Activity = activity.filterNotNull().first()
}
