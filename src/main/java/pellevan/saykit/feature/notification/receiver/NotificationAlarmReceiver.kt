package pellevan.saykit.feature.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pellevan.saykit.feature.notification.NotificationWorker

/** The alarm of the scheduled notifications: hands it to [NotificationWorker]. */
class NotificationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationWorker.enqueue(context, "Alarm")
    }
}
