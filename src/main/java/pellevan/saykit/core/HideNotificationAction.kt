/*
 * Cancels a shown notification by id while holding the notification center's mutex, and does
 * nothing when the center is not enabled; failures other than cancellation are logged instead of
 * thrown.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock

internal class HideNotificationAction(
    private val centerOwner: NotificationCenter,
    private val host: NotificationCenter,
    private val notificationId: String
) {

    private val componentName = "NotificationCenter"
    private val methodName = "hide"

    suspend operator fun invoke() {
        centerOwner.mutex.withLock {
            // A null or false enabled value both skip the cancel; returning here still releases
            // the lock, since withLock unlocks in a finally.
            if (centerOwner.isEnabled.value != true) return

            try {
                LogUtils.log(host.deps.logger, componentName, methodName, "notificationId = $notificationId")
                host.deps.presenter.cancelNotification(notificationId)

            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                LogUtils.log(
                    centerOwner.deps.logger,
                    componentName,
                    "launchAndModifyStateIfEnabled",
                    null,
                    e
                )
            }
        }
    }
}
