/*
 * Schedules and cancels notification alarms by id on the main thread and switches a system-changes
 * broadcast receiver's component state through the PackageManager. The context, alarmManager,
 * logger and analytics used here come from the environment through interface delegation.
 * Scheduling always enables the receiver afterwards, while cancelling leaves it as it is.
 */
package pellevan.saykit.core

import android.content.ComponentName
import android.content.pm.PackageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pellevan.saykit.feature.notification.receiver.NotificationSystemChangesReceiver

internal class NotificationAlarmScheduler(
    val environment: AppComponent3
) : NotificationDependencies by environment {

    suspend fun scheduleAlarm(id: Int, timeMillis: Long) {
        withContext(Dispatchers.Main) {
            ScheduleAlarmAction(this@NotificationAlarmScheduler, id, timeMillis).run()
            setSystemChangesReceiverEnabled(isEnabled = true)
        }
    }

    suspend fun cancelAlarm(id: Int) {
        withContext(Dispatchers.Main) {
            // AlarmManager cancels only alarms whose PendingIntent matches this one, so
            // pendingIntent must rebuild what scheduling used for the same id.
            alarmManager.cancel(ScheduleAlarmAction.pendingIntent(context, id))
        }
    }

    fun setSystemChangesReceiverEnabled(isEnabled: Boolean) {
        val name = ComponentName(
            context,
            NotificationSystemChangesReceiver::class.java
        )

        runCatching {
            val isEnabledInManifest = context.packageManager.getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            // A DEFAULT state counts as not enabled here, so a request to enable writes ENABLED,
            // while a request to disable leaves DEFAULT untouched.
            if (isEnabledInManifest != isEnabled) {
                LogUtils.log(logger, "NotificationAlarmScheduler", "setSystemChangesReceiverEnabled", "isEnabled=$isEnabled")
                val state = if (isEnabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                // DONT_KILL_APP keeps the app process running while the component state changes.
                context.packageManager.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP)
            }
        }.onFailure { e ->
            LogUtils.log(logger, "NotificationAlarmScheduler", "setSystemChangesReceiverEnabled", null, e)
            analytics.reportError("Cant set NotificationSystemChangesReceiver enabled: $isEnabled", e)
        }
    }
}
