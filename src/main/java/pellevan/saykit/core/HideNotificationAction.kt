package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

class HideNotificationAction(
    private val centerOwner: NotificationCenter,
    private val host: NotificationCenter,
    private val notificationId: String
) {

    private val componentName = "NotificationCenter"
    private val methodName = "hide"

    suspend operator fun invoke() {
        centerOwner.mutex.withLock {
            if (centerOwner.isEnabled.value != true) return

            try {
                Log.helpNative(host.core.logger, componentName, methodName, "notificationId = $notificationId")
                host.core.presenter.cancel(notificationId)

            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Log.reportException(
                    centerOwner.core.logger,
                    componentName,
                    "launchAndModifyStateIfEnabled",
                    throwable = e
                )
            }
        }
    }
}
