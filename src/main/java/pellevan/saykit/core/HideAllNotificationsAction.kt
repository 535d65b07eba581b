/*
 * Cancels every active notification whose id equals notificationId, whatever its tag, and returns
 * a Result; any exception is caught and logged rather than thrown.
 */
package pellevan.saykit.core

internal class HideAllNotificationsAction(
    val presenter: NotificationPresenter,
    val notificationId: Int,
) {
    fun run(): Result<Unit> {
        return kotlin.runCatching {
            presenter.notificationManager.activeNotifications.forEach { statusBarNotification ->
                if (statusBarNotification.id == notificationId) {
                    presenter.notificationManager.cancel(statusBarNotification.tag, statusBarNotification.id)
                }
            }
        }.onFailure {
            LogUtils.log(presenter.logger, "NotificationPresenter", "hideAll", null, it)
        }
    }
}
