package pellevan.saykit.feature.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pellevan.saykit.feature.notification.NotificationWorker

/**
 * After a boot or a change of the time or time zone, when alarms are gone or moved: has
 * [NotificationWorker] post what is due and set the alarm again. Enabled while notifications are scheduled.
 */
class NotificationSystemChangesReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationWorker.enqueue(context, "SystemChanges")
    }
}
