package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

object ActivityAwaiter {
    /** The flow's activity, once there is one. */
    suspend fun await(activity: Flow<Activity?>): Activity = activity.filterNotNull().first()
}
