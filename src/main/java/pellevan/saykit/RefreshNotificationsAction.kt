/*
 * Refreshes notifications by launching RefreshNotifications on the core system's scope. It passes
 * in the notification center held by SayKit together with that center's analytics and core system.
 * invoke does not wait for the refresh to finish.
 */
package pellevan.saykit

import kotlinx.coroutines.launch
import pellevan.saykit.core.NotificationCenter
import pellevan.saykit.core.RefreshNotifications

internal class RefreshNotificationsAction {
    suspend operator fun invoke() {
        (SayKit.notificationCenter as NotificationCenter).run {
            coreSystem.scope.launch {
                RefreshNotifications(
                    analytics = analytics,
                    coreSystem = coreSystem,
                    notificationCenter = this@run,
                )
            }
        }
    }
}
