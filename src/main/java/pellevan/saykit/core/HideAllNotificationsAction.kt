package pellevan.saykit.core

class HideAllNotificationsAction(
    val presenter: NotificationPresenter,
    val notificationId: Int,
) {
    fun run(): Result<Unit> {
        return kotlin.runCatching {
            presenter.dependencies.notificationManager.activeNotifications.forEach { statusBarNotification ->
                if (statusBarNotification.id == notificationId) {
                    presenter.dependencies.notificationManager.cancel(statusBarNotification.tag, statusBarNotification.id)
                }
            }
        }.onFailure {
            presenter.dependencies.logger.e("NotificationPresenter", "hideAll", throwable = it)
        }
    }
}
