package pellevan.saykit.core

import android.content.ComponentName
import android.content.pm.PackageManager
import kotlinx.coroutines.withContext
import pellevan.saykit.feature.notification.receiver.NotificationSystemChangesReceiver

internal class NotificationAlarmScheduler(
    appComponent: AppComponent
) : AlarmScheduler, AlarmDependencies by appComponent {

    suspend fun scheduleAlarm(id: Int, timeMillis: Long) {
        withContext(dispatchers.main) {
            val pendingIntent = PendingAlarmIntentFactory.create(
                context = context,
                requestCode = id,
                action = SayActions.SCHEDULED_NOTIFICATION
            )
            alarmManager.schedule(
                pendingIntent = pendingIntent,
                timeMillis = timeMillis
            )
            setSystemChangesReceiverEnabled(isEnabled = true)
        }
    }

    suspend fun cancelAlarm(id: Int) {
        withContext(dispatchers.main) {
            val pendingIntent = PendingAlarmIntentFactory.create(
                context = context,
                requestCode = id,
                action = SayActions.SCHEDULED_NOTIFICATION
            )
            alarmManager.cancel(pendingIntent)
        }
    }

    fun setSystemChangesReceiverEnabled(isEnabled: Boolean) {
        val name = ComponentName(
            context,
            NotificationSystemChangesReceiver::class.java
        )

        runCatching {
            val isEnabledInManifest = context.packageManager.getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            if (isEnabledInManifest != isEnabled) {
                logger.log("NotificationAlarmScheduler", "setSystemChangesReceiverEnabled", "isEnabled=$isEnabled")
                val state = if (isEnabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                context.packageManager.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP)
            }
        }.onFailure { e ->
            logger.log("NotificationAlarmScheduler", "setSystemChangesReceiverEnabled", throwable = e)
            crashReporter.sendException("Cant set NotificationSystemChangesReceiver enabled: $isEnabled", e)
        }
    }
}
