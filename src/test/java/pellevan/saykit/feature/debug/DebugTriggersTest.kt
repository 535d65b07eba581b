/*
 * Tests the debug menu's opening rules: a shake, a triple tap, and a limit on how often the menu
 * launches. The first two tests start the SDK with one trigger named in the init config. They feed
 * events through Robolectric's sensor manager or the host window, and the menu counts as opened
 * when the host's shadow records an intent for DebugMenuActivity. The last test drives
 * ShakeDetector, TripleTapInstaller and launchMenu directly and reads their counters.
 */
package pellevan.saykit.feature.debug

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.MotionEvent
import by.pellevan.SayKitActivity
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import pellevan.saykit.core.ActivityHolderImpl
import pellevan.saykit.core.DebugMenuImpl
import pellevan.saykit.core.SensorHost
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SessionClient
import pellevan.saykit.core.SessionState
import pellevan.saykit.core.ShakeDetector
import pellevan.saykit.core.TouchWindowCallback
import pellevan.saykit.core.TripleTapInstaller
import pellevan.saykit.runInit
import java.time.Duration
import kotlin.jvm.internal.Ref

/** The debug menu's triggers that the init config lists. */
@RunWith(RobolectricTestRunner::class)
class DebugTriggersTest {
    private val debugMenu get() = ServiceLocator.sharedModule.value.debugMenu.value as DebugMenuImpl

    /**
     * The system SensorManager of the SDK's application. The shake test adds an accelerometer to
     * its shadow before init.
     */
    private val sensors get() = ServiceLocator.application.value.getSystemService(SensorManager::class.java)!!

    @Before
    fun startTheProvider() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    }

    /** The game's activity, current for the SDK as the game attaches it. */
    private fun hostActivity(): SayKitActivity {
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        return host
    }

    /**
     * Idles the main looper every 10 ms until the condition holds or 10 s pass. On timeout it
     * returns quietly and leaves the failure to the assertion.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun openedMenu(host: Activity): Intent? {
        // peek leaves the intent in place, so nextStartedActivity below can return it and consume
        // it.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    /** Accelerometer readings of [strength] (m/s²) every 50 ms, the first at [startMs]. */
    private fun shake(detector: ShakeDetector, strength: Float, count: Int, startMs: Long = 0) = repeat(count) {
        // Values are set only on the x axis, so each reading's strength is the given number.
        val event = SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(strength, 0f, 0f))
            .setTimestamp((startMs + it * 50L) * 1_000_000L)
            .build()
        detector.onSensorChanged(event)
    }

    private fun tap(target: Any, timeMs: Long) {
        val down = MotionEvent.obtain(timeMs, timeMs, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // An activity receives the event through its decor view, so the installed window callback
        // sees it. A SessionState receives only the down event, handed straight to the tap
        // handler.
        when (target) {
            is Activity -> target.window.decorView.dispatchTouchEvent(down)
            is SessionState -> TripleTapInstaller.handleTouch(target, down)
        }
        val up = MotionEvent.obtain(timeMs, timeMs + 10, MotionEvent.ACTION_UP, 10f, 10f, 0)
        if (target is Activity) target.window.decorView.dispatchTouchEvent(up)
    }

    @Test
    fun aShakeOpensTheMenuWhenTheInitConfigListsIt() {
        // Adding the sensor before init gives the SDK an accelerometer to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        runInit(listOf("shake"))
        val host = hostActivity()
        // Waits until the SDK has registered its listener, which happens after init and after the
        // host is attached.
        waitFor { shadowOf(sensors).listeners.isNotEmpty() }
        val event = { time: Long ->
            SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!)
                .setValues(floatArrayOf(20f, 5f, 0f)).setTimestamp(time * 1_000_000L).build()
        }
        // Sends nine readings, 50 ms apart over 0.4 s, each past the threshold.
        for (time in 0L..400L step 50) shadowOf(sensors).sendSensorEventToListeners(event(time))
        assertEquals(DebugMenuActivity::class.java.name, openedMenu(host)?.component?.className)
    }

    @Test
    fun threeTapsOnTheHostOpenTheMenuWhenTheInitConfigListsThem() {
        runInit(listOf("triple tap"))
        val host = hostActivity()
        // Taps are counted only after the SDK has wrapped the window's callback, so the test waits
        // for that first.
        waitFor { host.window.callback is TouchWindowCallback }
        // The taps are 200 ms apart, inside the 500 ms window, so the third one opens the menu.
        for (time in listOf(1_000L, 1_200L, 1_400L)) tap(host, time)
        assertEquals(DebugMenuActivity::class.java.name, openedMenu(host)?.component?.className)
    }

    @Test
    fun shakeTapAndLaunchRules() {
        // A shake: readings past the threshold (15 m/s²) over at least 0.25 s, three quarters of them.
        fun detector() = SensorHost(ServiceLocator.appComponent.value).sensorHelperLazy.value as ShakeDetector
        val weak = detector()
        shake(weak, strength = 14f, count = 10)
        // 14 is below the threshold, so all ten readings are queued and none counts as
        // accelerating.
        assertEquals(0, weak.queue.acceleratingCount)
        assertEquals(10, weak.queue.sampleCount)
        val strong = detector()
        shake(strong, strength = 16f, count = 5)
        // Five readings at 0, 50, 100, 150 and 200 ms span only 0.2 s, so no shake is found yet.
        assertEquals("0.2 s is too short", 5, strong.queue.sampleCount)
        // One more reading at 250 ms stretches the span to 0.25 s with all six readings strong.
        // That counts as a shake and empties the queue.
        shake(strong, strength = 16f, count = 1, startMs = 250)
        assertEquals("a shake empties the queue", 0, strong.queue.sampleCount)
        val mixed = detector()
        shake(mixed, strength = 16f, count = 2)
        shake(mixed, strength = 2f, count = 6, startMs = 100)
        // Two strong readings at 0 and 50 ms and six weak ones from 100 to 350 ms make 2 of 8.
        // That is a quarter, short of three quarters, so all eight stay.
        assertEquals("a quarter of the readings is not enough", 8, mixed.queue.sampleCount)
        // Readings older than 0.5 s leave the queue while it holds 4 or more.
        shake(mixed, strength = 2f, count = 2, startMs = 1_000)
        // Readings at 1000 and 1050 ms make those from 0 to 350 ms older than 0.5 s. They are
        // dropped, oldest first, while four or more remain, which leaves 4.
        assertEquals(4, mixed.queue.sampleCount)

        // Taps: each within 500 ms of the one before counts on; the third opens the menu.
        val session = SessionState(SessionClient(debugMenu, Ref.LongRef()))
        tap(session, 0)
        tap(session, 400)
        tap(session, 1_000)
        // 400 is within 500 ms of 0, so the count reaches 2. 1000 comes 600 ms after 400, so the
        // count restarts at 1.
        assertEquals("a tap after 0.5 s counts from one", 1, session.retryCount)
        tap(session, 1_500)
        tap(session, 2_000)
        // 1500 and 2000 each come exactly 500 ms after the tap before, so they count on to three.
        // The third tap opens the menu and resets the count to 0.
        assertEquals(0, session.retryCount)
        waitFor { session.client.port.element != 0L }
        assertTrue("the third tap opened the menu", session.client.port.element != 0L)

        // The menu opens at most once a second.
        val host = hostActivity()
        // Both calls share this one LongRef, so the second call sees the first launch.
        val lastLaunch = Ref.LongRef()
        fun launchTwice() = ServiceLocator.coroutineScopeLogic.value.launch {
            debugMenu.launchMenu(lastLaunch)
            debugMenu.launchMenu(lastLaunch)
        }.let { job -> waitFor { job.isCompleted } }
        launchTwice()
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
        // The second call in the same second starts nothing.
        assertNull(shadowOf(host).nextStartedActivity)
        // Advancing the main looper's clock by one second lets the next pair launch once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        launchTwice()
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
