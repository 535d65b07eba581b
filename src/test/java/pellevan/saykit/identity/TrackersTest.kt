package pellevan.saykit.identity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKitConfig
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.PowerTrackerImpl
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.platform.CrashlyticsReporter
import pellevan.stubs.EventsServer

/** The trackers, through the parts `ServiceLocator` creates, as `SayKit` calls them. */
@RunWith(RobolectricTestRunner::class)
class TrackersTest {
    companion object {
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        ServiceLocator.eventsHost = server.url()
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        val config = SayKitConfig(false, false, false, false, false, false, false, -1, false, true, false, null, listOf("button"), false)
        runBlocking {
            ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.initializer.value.initIfNeeded(config, null, null) }.join()
        }
    }

    private fun event(name: String, where: (JsonObject) -> Boolean = { true }): JsonObject {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            server.events().lastOrNull { it.get("event").asString == name && where(it) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("$name never reached the events server")
    }

    @Test
    fun thermalStatusAndPowerSaveModeAreTracked() {
        val app = ServiceLocator.application.value
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        val tracker = ServiceLocator.powerTracker.value as PowerTrackerImpl
        // The init registered the listeners; Robolectric drops them after each test, so when an
        // earlier test ran the init, they are registered again here as the init does.
        if (shadowOf(powerManager).thermalStatusListeners.isEmpty()) tracker.observe()
        shadowOf(powerManager).setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        event("sk_save_mode") { it.get("extra1").asString == "save_mode_enabled" }
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        event("sk_thermal_state") { it.get("param1").asInt == 3 && it.get("extra1").asString == "severe" }
        assertEquals("severe", tracker.thermalState)
    }

    @Test
    fun crashlyticsLogLinesAndKeysReachTheSdk() {
        // The game's Firebase configuration, which its google-services file gives on a device.
        val app = ServiceLocator.application.value
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build())
        }
        val reporter = ServiceLocator.crashReporter.value as CrashlyticsReporter
        reporter.client.log("crash log line")
        reporter.client.setCustomKey("crash_key", "crash_value")
        val end = System.currentTimeMillis() + 20_000
        fun written() = app.filesDir.walkTopDown().filter { it.isFile }.joinToString { it.readText() }
        while (System.currentTimeMillis() < end && !("crash log line" in written() && "crash_value" in written())) Thread.sleep(50)
        assertTrue("crash log line" in written())
        assertTrue("crash_value" in written())
    }
}
