/*
 * Cancels notifications for a key by launching CancelNotifications on the core system's scope. The
 * notification center comes from SayKit, and its analytics and core system are passed along with
 * the center itself and the key. The call returns once the job is launched, without waiting for
 * the cancellation to finish.
 */
package pellevan.saykit

import kotlinx.coroutines.launch
import pellevan.saykit.core.CancelNotifications
import pellevan.saykit.core.NotificationCenter

internal class CancelNotificationAction(private val key: String) {
    suspend operator fun invoke() {
        (SayKit.notificationCenter as NotificationCenter).run {
            // launch runs the work in the background, so callers cannot rely on it having finished
            // when invoke returns.
            coreSystem.scope.launch {
                CancelNotifications(
                    analytics = analytics,
                    coreSystem = coreSystem,
                    notificationCenter = this@run,
                    key = key,
                )
            }
        }
    }
}
