/*
 * Suspending step that removes all stored notifications while holding the notification center's
 * mutex, but only when the center is enabled. The delete runs on the IO dispatcher. When at least
 * one row was removed, it also cancels alarm 1000666 and turns off the system-changes receiver.
 * Failures are logged rather than thrown, but cancellation still propagates.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class NotificationStateUpdater(
    private val stateHolder: NotificationCenter,
    private val services: NotificationCenter,
) {
    internal suspend fun update() {
        // The lock serializes this step with other work on the same mutex, so the enabled check
        // and the delete see a consistent state.
        stateHolder.mutex.withLock {
            // A null value counts as disabled, so nothing runs.
            if (stateHolder.isEnabled.value == true) {
                val outcome = try {
                    LogUtils.log(services.deps.logger, "NotificationCenter", "removeAll", null)
                    val notificationDao = services.deps.notificationDao as NotificationDaoImpl
                    val removed = withContext(Dispatchers.IO) {
                        notificationDao.deleteAll() > 0
                    }
                    // When the table was already empty, the alarm and receiver are left untouched.
                    if (removed) {
                        services.deps.notificationAlarmScheduler.cancelAlarm(1000666)
                        services.deps.notificationAlarmScheduler.setSystemChangesReceiverEnabled(false)
                    }
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Result.failure(e)
                }
                outcome.exceptionOrNull()?.let {
                    LogUtils.log(
                        stateHolder.deps.logger,
                        "NotificationCenter",
                        "launchAndModifyStateIfEnabled",
                        null,
                        it,
                    )
                }
            }
        }
    }
}
