/*
 * Logs a notification_start analytics event with extra1 set to local, through the notification
 * center's analytics dependency.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class NotificationStartCoroutine(
    private val sdk: NotificationCenter,
) {
    suspend operator fun CoroutineScope.invoke() {
        sdk.deps.analytics.logEvent("notification_start", extra1 = "local")
    }
}
