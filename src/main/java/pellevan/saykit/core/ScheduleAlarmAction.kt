package pellevan.saykit.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import java.util.concurrent.CancellationException
import pellevan.saykit.feature.notification.receiver.NotificationAlarmReceiver
import pellevan.saykit.platform.CrashReporter

class ScheduleAlarmAction(
    private val scheduler: NotificationAlarmScheduler,
    private val requestCode: Int,
    private val triggerAtMillis: Long
) {
    fun run(): Result<Unit> {
        return runCatching {
            val environment = scheduler.environment

            val intent =
                Intent(environment.context, NotificationAlarmReceiver::class.java)
            val pendingIntent = PendingIntent.getBroadcast(
                environment.context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            environment.alarmManager.cancel(pendingIntent)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !environment.alarmManager.canScheduleExactAlarms()
            ) {
                AlarmManagerCompat.setAndAllowWhileIdle(
                    environment.alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
                )
            } else {
                AlarmManagerCompat.setExactAndAllowWhileIdle(
                    environment.alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    triggerAtMillis,
                    pendingIntent
                )
            }
        }.onFailure { error ->
            // Cancellation is propagated instead of being reported.
            if (error is CancellationException) throw error
            val environment = scheduler.environment
            environment.logger.log("NotificationAlarmScheduler", "schedule", error)
            (environment.errorReporter as CrashReporter).reportError(error)
            environment.eventLogger.log(
                "Cant schedule alarm: $requestCode",
                error
            )
        }
    }
}
