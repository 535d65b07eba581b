/*
 * scheduleNotification, removeScheduledNotification and handleAction run through
 * launchAndModifyStateIfEnabled. They hold the mutex, run only while enabled, and end with
 * setAlarm, which recomputes the single alarm from every stored row. Database work runs on
 * Dispatchers.IO. The token request, the tap handler and the bulk or delivered removals run
 * outside the lock.
 */
package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The local notifications of `SayKit.Notifications`: each valid request is stored in the
 * notifications database, and one alarm is set for the earliest of them. When it fires
 * ([handleAction]) the due notifications are posted, the repeating ones get their next time and
 * the alarm is set again.
 */
internal class NotificationCenter(@JvmField val deps: Dependencies) {

    class Dependencies(
        val logger: Logger,
        val analytics: Analytics,
        val gson: Gson,
        val notificationDao: NotificationDao,
        val presenter: NotificationPresenter,
        val notificationAlarmScheduler: NotificationAlarmScheduler,
        val validator: NotificationTriggerValidator,
        val calendarScheduler: CalendarScheduler,
        val messaging: Lazy<FirebaseMessaging>,
        /** Takes the deep link of a tapped notification and whether the SDK's init is still pending. */
        val deepLinkHandler: suspend (Uri, Boolean) -> Unit,
    )

    /**
     * Serializes the guarded operations, so setAlarm's read of all rows includes the inserts and
     * deletes just made by the same call.
     */
    val mutex = Mutex()

    /** Off while the remote config disables local notifications. */
    val isEnabled: StateFlow<Boolean?>
        get() = MutableStateFlow(RemoteConfigStore.config.params.disableLocalNotifications == 0)

    private suspend fun launchAndModifyStateIfEnabled(methodName: String, block: suspend () -> Unit) {
        mutex.withLock {
            // isEnabled is rebuilt from the remote config on each read, so every call re-checks
            // it. A false or null value returns at once and releases the lock, e.g.
            // disableLocalNotifications = 1 makes every guarded call do nothing.
            if (isEnabled.value != true) return
            try {
                block()
            } catch (e: Throwable) {
                // Cancellation is rethrown so a cancelled caller stops. Any other throwable is
                // only logged under methodName, so callers never see the failure.
                if (e is CancellationException) throw e
                LogUtils.log(deps.logger, "NotificationCenter", methodName, null, e)
            }
        }
    }

    suspend fun scheduleNotification(requestJson: String?) = launchAndModifyStateIfEnabled("schedule") {
        LogUtils.log(deps.logger, "NotificationCenter", "schedule", requestJson)
        // Gson gives null for a null input, which the null check below turns into the
        // invalid-request log.
        val request = deps.gson.fromJson(requestJson, NotificationRequest::class.java)
        // When a request carries both triggers, the time-interval one wins.
        val trigger: ScheduleRule? = request?.timeIntervalTrigger ?: request?.calendarTrigger
        val now = System.currentTimeMillis()
        if (request == null || trigger == null || !deps.validator.isTriggerValid(trigger, now)) {
            LogUtils.log(deps.logger, "NotificationCenter", "schedule", "Invalid notification request")
            return@launchAndModifyStateIfEnabled
        }
        // The stored type tells handleAction which class to read the trigger JSON back into.
        val type = if (trigger is TimeInterval) NotificationType.TIME_INTERVAL else NotificationType.CALENDAR
        // lastTriggerTime starts null. nextTriggerTime is null when the calendar scheduler finds
        // no next time; such a row is stored but never moves the alarm.
        val notification = NotificationEntity(
            request.id, request.title, request.message, request.deeplink, request.icon, request.isRecurring,
            type, deps.gson.toJson(trigger), now, null, nextTriggerTime(trigger, now),
        )
        withContext(Dispatchers.IO) { deps.notificationDao.insert(notification) }
        setAlarm()
    }

    suspend fun removeScheduledNotification(notificationId: String?) = launchAndModifyStateIfEnabled("remove") {
        // A null id deletes nothing and leaves the alarm as it was.
        if (notificationId == null) return@launchAndModifyStateIfEnabled
        withContext(Dispatchers.IO) { deps.notificationDao.deleteById(notificationId) }
        setAlarm()
    }

    suspend fun removeAllScheduledNotifications() = NotificationStateUpdater(this, this).update()

    suspend fun removeDeliveredNotification(notificationId: String?) {
        if (notificationId != null) HideNotificationAction(this, this, notificationId).invoke()
    }

    suspend fun removeAllDeliveredNotifications() {
        SuspendResultContinuation(deps.presenter).invokeSuspend(null)
    }

    /** A tap on a posted notification: logs `notification_start` and hands on its deep link. */
    suspend fun handleActivityIntent(intent: Intent, isActivityStarting: Boolean, isPending: Boolean) {
        with(NotificationStartCoroutine(this)) { coroutineScope { invoke() } }
        // The deep link comes from the intent extra, and isPending is handed on as the
        // init-pending flag.
        intent.getStringExtra("saykit.notification_deeplink")?.let { deps.deepLinkHandler(Uri.parse(it), isPending) }
    }

    suspend fun requestToken() {
        val token = try {
            // Tasks.await blocks, so it runs on IO. On failure the error is logged and the stored
            // token stays unchanged.
            withContext(Dispatchers.IO) { Tasks.await(deps.messaging.value.token) }
        } catch (e: Exception) {
            LogUtils.log(deps.logger, "NotificationCenter", "requestToken", null, e)
            return
        }
        // The token is stored before the callback runs, so the callback and any later reader see
        // the same value.
        NotificationTokenHolder.token = token
        NotificationTokenHolder.receivedCallback?.invoke(token)
    }

    /** The alarm or a system change ([actionId]): posts the due notifications and sets the alarm again. */
    suspend fun handleAction(actionId: String) = launchAndModifyStateIfEnabled("handleAction") {
        LogUtils.log(deps.logger, "NotificationCenter", "handleAction", actionId)
        val now = System.currentTimeMillis()
        val due = withContext(Dispatchers.IO) { deps.notificationDao.getDueNotifications(now) }
        // Every due row is posted first, with a null message passed as an empty string.
        due.forEach { deps.presenter.showNotification(it.id, it.title, it.message.orEmpty(), it.icon, it.deeplink) }
        // Rows with recurring set go to the first list; one-shot rows are deleted below.
        val (repeating, once) = due.partition { it.recurring }
        withContext(Dispatchers.IO) {
            deps.notificationDao.deleteCollection(once)
            repeating.forEach {
                val trigger = if (it.triggerType == NotificationType.TIME_INTERVAL) {
                    deps.gson.fromJson(it.trigger, TimeInterval::class.java)
                } else {
                    deps.gson.fromJson(it.trigger, CalendarTrigger::class.java)
                }
                // A recurring row's next time is computed from now, not from its old time. An
                // interval of 3600 s firing at T is written back with lastTriggerTime T and
                // nextTriggerTime T + 3,600,000 ms.
                deps.notificationDao.insert(it.copy(lastTriggerTime = now, nextTriggerTime = nextTriggerTime(trigger, now)))
            }
        }
        setAlarm()
    }

    /**
     * Interval seconds are a double, multiplied by 1000 and truncated, so 1.5 s gives now + 1500.
     * A calendar trigger whose result fails gives null.
     */
    private fun nextTriggerTime(trigger: ScheduleRule, now: Long): Long? = when (trigger) {
        is TimeInterval -> now + (trigger.getIntervalSeconds() * 1000.0).toLong()
        is CalendarTrigger -> deps.calendarScheduler.nextTriggerTime(now, trigger).getOrNull()
    }

    /** Sets the alarm at the earliest next time of the stored notifications, or cancels it when there is none. */
    private suspend fun setAlarm() {
        // The earliest non-null next time across all rows; rows with null never decide the alarm.
        val next = withContext(Dispatchers.IO) { deps.notificationDao.getAll() }.mapNotNull { it.nextTriggerTime }.minOrNull()
        if (next == null) {
            deps.notificationAlarmScheduler.cancelAlarm(ALARM_ID)
            // Only this branch changes the system-change receiver: it is turned off once nothing
            // is scheduled.
            deps.notificationAlarmScheduler.setSystemChangesReceiverEnabled(false)
        } else {
            deps.notificationAlarmScheduler.scheduleAlarm(ALARM_ID, next)
        }
    }

    companion object {
        /**
         * The one alarm id used both to schedule and to cancel.
         */
        const val ALARM_ID = 1000666
    }
}
