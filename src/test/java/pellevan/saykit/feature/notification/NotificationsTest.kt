/*
 * Exercises the SDK's local notifications on Robolectric. Scheduling sets an AlarmManager alarm
 * aimed at the alarm receiver, firing that alarm posts the notification, and removal either
 * cancels the alarm or clears the posted notification. Setup creates the SDK's and WorkManager's
 * providers in a process named after the package, grants the notification permission, registers a
 * launcher activity, and clears anything left by earlier tests. Calls go through SayKit or
 * straight to the notification center on the SDK's logic scope. waitFor idles the main looper
 * until the awaited effect appears. Calendar rules are checked directly on CalendarScheduler.
 */
package pellevan.saykit.feature.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import java.time.Duration
import java.util.Calendar
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.CalendarScheduler
import pellevan.saykit.core.CalendarTrigger
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.feature.notification.receiver.NotificationAlarmReceiver
import pellevan.saykit.feature.notification.receiver.NotificationSystemChangesReceiver
import pellevan.saykit.giveTheGamesFacebookAppId
import pellevan.stubs.EventsServer

/** Each job of `SayKit.Notifications`, through `SayKit` where its end can be awaited. */
@RunWith(RobolectricTestRunner::class)
// The SDK's own classes read the clock that the tests move.
@Config(instrumentedPackages = ["pellevan.saykit.core.NotificationCenter"])
class NotificationsTest {
    /**
     * These getters read the locator on each use, so they follow whatever instance the SDK holds
     * at that moment.
     */
    private val center get() = ServiceLocator.notificationCenter.value
    private val app get() = ServiceLocator.application.value
    /**
     * Robolectric's shadows keep the alarms and notifications the code sets, so the tests can read
     * them and fire them.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Before
    fun startTheSdk() {
        // The manifest's providers, as Android starts them (the SDK's, WorkManager's through
        // androidx.startup), in the game's process, named after its package
        val game = RuntimeEnvironment.getApplication()
        ShadowApplication.setProcessName(game.packageName)
        // The process name is set both on the shadow and in the app info, so either place reads
        // the package name.
        game.applicationInfo.processName = game.packageName
        game.contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        game.contentResolver.acquireContentProviderClient("pellevan.saykit.androidx-startup")
        // POST_NOTIFICATIONS is a runtime permission from Android 13 on. Without it, posting could
        // be refused.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // The game's launcher activity, which a tapped notification opens.
        val host = ComponentName(app, "by.pellevan.SayKitActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(host)
        // Resolving a package's launcher activity needs both the activity and a MAIN/LAUNCHER
        // filter.
        shadowOf(app.packageManager).addIntentFilterForActivity(
            host,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
        // Clearing both lists first keeps earlier alarms and posts out of this test. alarm()
        // expects at most one matching alarm.
        call { center.removeAllScheduledNotifications() }
        call { center.removeAllDeliveredNotifications() }
    }

    /** Runs [block] on the SDK's logic scope, as `SayKit` does, while the main looper runs. */
    private fun call(block: suspend () -> Unit) {
        // The job runs off the test thread. waitFor keeps the main looper turning, so any step the
        // job posts there can finish.
        val job = ServiceLocator.coroutineScopeLogic.value.launch { block() }
        waitFor { job.isCompleted }
    }

    private fun waitFor(condition: () -> Boolean) {
        // After 20 s this throws "timed out" instead of returning quietly.
        val end = System.nanoTime() + 20_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The notifications' alarm (WorkManager sets alarms of its own). */
    private fun alarm() = alarms.scheduledAlarms.singleOrNull {
        // An alarm is matched by the component of the intent saved in its PendingIntent.
        shadowOf(it.operation).savedIntent.component?.className == NotificationAlarmReceiver::class.java.name
    }

    /**
     * The trigger is spliced in as the last JSON field. "repeats" stays false unless a test
     * replaces it.
     */
    private fun request(id: String, trigger: String) =
        """{"id":"$id","title":"Title $id","message":"Come back","repeats":false,$trigger}"""

    @Test
    fun scheduledNotificationIsPostedWhenItsAlarmFiresAndRemoveAllDeliveredClearsIt() {
        val now = ShadowSystem.currentTimeMillis()
        SayKit.Notifications.scheduleNotification(request("a", """"timeIntervalTrigger":{"timeInterval":60}"""))
        waitFor { alarm() != null }
        val alarm = alarm()!!
        // A 60 s interval gives now + 60,000 ms, with a second of slack for the time the
        // scheduling takes.
        assertEquals(now + 60_000.0, alarm.triggerAtMs.toDouble(), 1_000.0)

        // The clock moves past the fire time before the alarm's PendingIntent is sent by hand, so
        // the receiver finds the notification due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        alarm.operation!!.send()
        waitFor { notifications.allNotifications.isNotEmpty() }
        val posted = notifications.allNotifications.single()
        assertEquals("Title a", shadowOf(posted).contentTitle)
        // None is left: the alarm is cancelled and the receiver of system changes turned off.
        val systemChanges = ComponentName(app, NotificationSystemChangesReceiver::class.java)
        // The disabled receiver shows that the cleanup after firing has run. Only then is the
        // alarm checked to be gone.
        waitFor { app.packageManager.getComponentEnabledSetting(systemChanges) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED }
        assertNull(alarm())

        SayKit.Notifications.removeAllDeliveredNotifications()
        waitFor { notifications.allNotifications.isEmpty() }
    }

    @Test
    fun repeatingNotificationIsScheduledAgainWhenPosted() {
        // replace turns "repeats":false into true. The request contains no other "false".
        SayKit.Notifications.scheduleNotification(request("r", """"timeIntervalTrigger":{"timeInterval":60}""").replace("false", "true"))
        waitFor { alarm() != null }
        val alarm = alarm()!!
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61))
        alarm.operation!!.send()
        // Waits for both the post and a new alarm with a different trigger time. The elvis falls
        // back to the old time while no alarm is set.
        waitFor { notifications.allNotifications.isNotEmpty() && (alarm()?.triggerAtMs ?: alarm.triggerAtMs) != alarm.triggerAtMs }
        // The clock is 61 s past scheduling, and the next alarm lands 60 s after that: old trigger
        // + 61,000 ms.
        assertEquals(alarm.triggerAtMs + 61_000.0, alarm()!!.triggerAtMs.toDouble(), 1_000.0)
    }

    @Test
    fun removeScheduledNotificationCancelsItsAlarmAndKeepsTheOthers() {
        // The center sets one alarm, for the soonest request. After both calls, that is a's alarm
        // at 60 s.
        call { center.scheduleNotification(request("a", """"timeIntervalTrigger":{"timeInterval":60}""")) }
        call { center.scheduleNotification(request("b", """"timeIntervalTrigger":{"timeInterval":120}""")) }
        val first = alarm()!!.triggerAtMs
        SayKit.Notifications.removeScheduledNotification("a")
        waitFor { alarm()?.triggerAtMs != first }
        // With a removed, the alarm moves to b's time, 60 s later.
        assertEquals(first + 60_000.0, alarm()!!.triggerAtMs.toDouble(), 1_000.0)
        SayKit.Notifications.removeScheduledNotification("b")
        waitFor { alarm() == null }
    }

    @Test
    fun invalidTriggersAreRefused() {
        // Each bad trigger must leave no alarm: a negative interval, one above the allowed span,
        // month 13, and a year already past.
        for (trigger in listOf(
            """"timeIntervalTrigger":{"timeInterval":-5}""",
            """"timeIntervalTrigger":{"timeInterval":63072001}""",
            """"calendarTrigger":{"month":13}""",
            """"calendarTrigger":{"year":2001}""",
        )) {
            call { center.scheduleNotification(request("bad", trigger)) }
            assertNull(trigger, alarm())
        }
    }

    @Test
    fun calendarTriggerFiresAtTheNextMatchingTime() {
        val scheduler = CalendarScheduler()
        val now = Calendar.getInstance().apply { set(2030, Calendar.APRIL, 10, 12, 30, 0); set(Calendar.MILLISECOND, 0) }
        fun next(trigger: CalendarTrigger) = Calendar.getInstance().apply {
            // nextTriggerTime returns a Result whose value is null when no time matches.
            // getOrThrow and !! make both a failure and no match fail the test.
            timeInMillis = scheduler.nextTriggerTime(now.timeInMillis, trigger).getOrThrow()!!
        }
        // An hour already past today fires tomorrow; the minute and second left out are 0.
        val tomorrow = next(CalendarTrigger(null, null, null, 9, null, null))
        assertEquals(listOf(11, 9, 0, 0), listOf(Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map { tomorrow.get(it) })
        // The 31st skips the months without one.
        val day31 = next(CalendarTrigger(null, null, 31, null, null, null))
        assertEquals(listOf(2030, Calendar.MAY, 31), listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH).map { day31.get(it) })
        // Left-out parts take the first value after now.
        assertEquals(now.timeInMillis + 60_000, next(CalendarTrigger(null, null, null, null, null, null)).timeInMillis)
        // A trigger that names only that year gives no time: the value is null, not a failure.
        assertNull(scheduler.nextTriggerTime(now.timeInMillis, CalendarTrigger(2033, null, null, null, null, null)).getOrThrow())
        // Hour 24 is out of range and gives a failed Result, unlike the null value for no match.
        assertTrue(scheduler.nextTriggerTime(now.timeInMillis, CalendarTrigger(null, null, null, 24, null, null)).isFailure)
    }

    @Test
    fun requestNotificationTokenCallsTheTokenCallback() {
        var received: String? = null
        // The callback is set before the request, so the token that arrives asynchronously is
        // caught.
        SayKit.Callbacks.setNotificationTokenReceivedCallback { received = it }
        SayKit.requestNotificationToken()
        waitFor { received != null }
        assertFalse(received.isNullOrEmpty())
        // The stored token must match the one sent to the callback.
        assertEquals(received, SayKit.getNotificationToken())
    }

    @Test
    fun tappedNotificationOpensTheHostActivityAndLogsNotificationStartAndRemoveDeliveredClearsIt() {
        val server = EventsServer()
        // This test starts the SDK itself, with its own server and per-event sending, so
        // notification_start reaches the server quickly.
        ServiceLocator.eventsHost = server.url()
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        val config = SayKitConfig(false, false, false, false, false, false, false, -1, false, true, false, null, listOf(), false)
        giveTheGamesFacebookAppId()
        call { ServiceLocator.initializer.value.initIfNeeded(config, null, null) }

        // The presenter is called directly to post a notification with a deep link, without going
        // through scheduling.
        center.deps.presenter.showNotification("t", "Title", "Text", null, "game://shop")
        // A later notification leaves the tap of this one in force.
        center.deps.presenter.showNotification("u", "Title", "Text", null, "game://level")
        // The notification is looked up by its tag and the presenter's fixed id.
        val pending = notifications.getNotification("t", 1000667).contentIntent
        assertFalse(shadowOf(pending).isCanceled)
        val tap = shadowOf(pending).savedIntent
        assertEquals("by.pellevan.SayKitActivity", tap.component?.className)
        // The extra marks the intent as coming from a notification. Passing the intent to
        // handleActivityIntent is what logs notification_start.
        assertTrue(tap.getBooleanExtra("saykit.notification", false))
        SayKit.handleActivityIntent(tap, true)
        waitFor { server.events().any { it.get("event").asString == "notification_start" } }

        SayKit.Notifications.removeDeliveredNotification("t")
        waitFor { notifications.getNotification("t", 1000667) == null }
    }
}
