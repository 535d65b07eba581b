/*
 * For the given key, launches HideNotificationAction on the core system's scope. It passes in the
 * notification center held by SayKit, that center's analytics and core system, and the key. invoke
 * returns as soon as the job is launched.
 */
package pellevan.saykit

import kotlinx.coroutines.launch
import pellevan.saykit.core.HideNotificationAction
import pellevan.saykit.core.NotificationCenter

internal class ScheduleNotificationAction(private val key: String) {
    suspend operator fun invoke() {
        (SayKit.notificationCenter as NotificationCenter).run {
            coreSystem.scope.launch {
                HideNotificationAction(
                    analytics = analytics,
                    coreSystem = coreSystem,
                    notificationCenter = this@run,
                    key = key,
                )
            }
        }
    }
}
