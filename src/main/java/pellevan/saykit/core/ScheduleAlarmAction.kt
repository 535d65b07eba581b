/*
 * Sets one wake-up alarm at a wall-clock time that broadcasts to NotificationAlarmReceiver, keyed
 * by the request code. Any earlier alarm on the same request code is cancelled first, and the
 * alarm is exact when the platform allows it. Errors are logged and reported but still handed back
 * as a failed Result.
 */
package pellevan.saykit.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.AlarmManagerCompat
import java.util.concurrent.CancellationException
import pellevan.saykit.feature.notification.receiver.NotificationAlarmReceiver

internal class ScheduleAlarmAction(
    private val scheduler: NotificationAlarmScheduler,
    private val requestCode: Int,
    private val triggerAtMillis: Long
) {
    fun run(): Result<Unit> {
        return runCatching {
            val environment = scheduler.environment

            val pendingIntent = pendingIntent(environment.context, requestCode)
            // Clears an alarm already set on an equal intent, so rescheduling the same request
            // code leaves a single alarm.
            environment.alarmManager.cancel(pendingIntent)

            // From Android 12, setting an exact alarm without the exact-alarm permission throws
            // SecurityException, and the fallback alarm may be delivered later than
            // triggerAtMillis.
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
            // After reporting, onFailure hands back the same failed Result, so callers still see
            // the error.
            val environment = scheduler.environment
            LogUtils.log(environment.logger, "NotificationAlarmScheduler", "schedule", null, error)
            environment.analytics.reportError(
                "Cant schedule alarm: $requestCode",
                error
            )
        }
    }

    companion object {
        /** The one alarm intent of [requestCode], for setting the alarm and for cancelling it. */
        fun pendingIntent(context: Context, requestCode: Int): PendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            Intent(context, NotificationAlarmReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
