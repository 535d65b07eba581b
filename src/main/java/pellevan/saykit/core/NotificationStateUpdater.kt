package pellevan.saykit.core

import java.util.concurrent.CancellationException

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class NotificationStateUpdater(
    private val stateHolder: NotificationCenter,
    private val services: NotificationCenter,
) {
    internal suspend fun update() {
        stateHolder.mutex.withLock {
            if (stateHolder.enabled.value == true) {
                val outcome = try {
                    services.sdk.logger.log("NotificationCenter", "removeAll", null)
                    val notificationDao = services.sdk.notificationDao as NotificationDaoImpl
                    val removed = withContext(notificationDao.dependencies.serviceProvider.ioContext) {
                        DeleteAllNotificationsAction(notificationDao).invoke()
                    }
                    if (removed) {
                        services.sdk.notificationAlarmScheduler.cancelAlarm(1000666)
                        services.sdk.notificationAlarmScheduler.setSystemChangesReceiverEnabled(false)
                    }
                    Result.success(Unit)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Result.failure(e)
                }
                outcome.exceptionOrNull()?.let {
                    stateHolder.sdk.logger.log(
                        tag = "NotificationCenter",
                        methodTag = "launchAndModifyStateIfEnabled",
                        exception = it,
                    )
                }
            }
        }
    }
}
