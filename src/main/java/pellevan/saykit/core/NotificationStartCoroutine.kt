package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class NotificationStartCoroutine(
    private val sdk: NotificationCenter,
) {
    suspend operator fun CoroutineScope.invoke() {
        AnalyticsTracker.logEvent(sdk.deps.analytics, "notification_start", 0, 0, 0, "local", null, 894)
    }
}
