/*
 * Syncs notifications by launching SyncNotifications on the core system's scope. It uses the
 * notification center held by SayKit together with that center's analytics and core system. invoke
 * returns without waiting for the sync.
 */
package pellevan.saykit

import kotlinx.coroutines.launch
import pellevan.saykit.core.NotificationCenter
import pellevan.saykit.core.SyncNotifications

internal class SyncNotificationsAction {
    suspend operator fun invoke() {
        (SayKit.notificationCenter as NotificationCenter).run {
            coreSystem.scope.launch {
                SyncNotifications(
                    analytics = analytics,
                    coreSystem = coreSystem,
                    notificationCenter = this@run,
                )
            }
        }
    }
}
