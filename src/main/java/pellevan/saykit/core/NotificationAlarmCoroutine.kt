/*
 * Logs the requested alarm time on the caller's context, then runs the scheduling action on the
 * background dispatcher and returns its result.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

class NotificationAlarmCoroutine(
    private val owner: NotificationAlarmScheduler,
    private val timeMillis: Long,
    private val alarmId: Int
) {
    suspend fun invoke(): Any? {
        owner.environment.network.logDebug("NotificationAlarmScheduler", "schedule", "time=$timeMillis")

        // The cast requires the environment's dispatchers to be AppDispatchers; any other type
        // throws ClassCastException.
        return withContext((owner.environment.dispatchers as AppDispatchers).backgroundDispatcher.value) {
            ScheduleAlarmAction(owner, alarmId, timeMillis).invoke()
        }
    }
}
