package pellevan.saykit.core

import pellevan.saykit.feature.notification.NotificationWorker

/**
 * Reads the action id from the input data, using Alarm when it is absent, and hands it to the
 * notification center.
 */
internal suspend fun NotificationWorker.doWork() {
    LogUtils.log(logger, "NotificationWorker", "doWork", null)
    val actionId = inputData.getString("ARG_ACTION") ?: "Alarm"
    notificationCenter.handleAction(actionId)
}
