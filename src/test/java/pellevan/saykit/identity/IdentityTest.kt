/*
 * Robolectric tests that call SayKit's public API and check the result in the SDK's state, in the
 * Android services Robolectric shadows, and in the events that arrive at a local events server.
 * Before each test, events are pointed at that server and sent one at a time, and the events
 * handler is created. Then event() polls the server until a matching event arrives. The ANR tests
 * and the Facebook test run the SDK's init themselves, the ANR ones against a config server
 * started with edited values. Several checks wait up to 20 seconds for work that the SDK finishes
 * on other threads.
 */
package pellevan.saykit.identity

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.os.Bundle
import com.adjust.sdk.AdjustAttribution
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.sessions.SessionLifecycleService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKit
import pellevan.saykit.runInit
import pellevan.saykit.settle
import pellevan.saykit.SayKitAttributionStatus
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.PowerTrackerImpl
import pellevan.saykit.core.RemoteConfigStore
import pellevan.saykit.core.ServerHost
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.ConfigServer
import pellevan.stubs.EventsServer

/** Identity, runtime info, versions and trackers, through `SayKit`. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    companion object {
        /**
         * One server for the whole class, so events from earlier tests are still on it when later
         * tests look.
         */
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        // Repeated before every test, on the same lazily made server.
        ServiceLocator.eventsHost = server.url()
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        // The events go out once the handler has started, as the init starts it; the init itself
        // stays for StartTest, since it runs once in a process.
        ServiceLocator.eventsHandler.value
    }

    /**
     * Idles the main looper on each pass and returns the newest event with the given name that
     * passes where. It throws after 20 seconds, and an event from an earlier test that matches
     * also counts.
     */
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
    fun playerIdIsKeptAndSentWithThePreviousOne() {
        SayKit.setPlayerId("p1")
        // The second call sends the new id as extra1 and the previous one, p1, as extra2.
        SayKit.setPlayerId("p2")
        settle()
        assertEquals("p2", ServiceLocator.playerId.value.playerId)
        // The player id is also stored as the storage's client key.
        assertEquals("p2", ServiceLocator.storage.value.clientKey)
        event("update_player_id") { it.get("extra1").asString == "p2" && it.get("extra2").asString == "p1" }
    }

    @Test
    fun realmIdsOutsideThePatternAreRejectedAndBlankOnesClear() {
        // A master id that doesn't fit the pattern is rejected with an sk_realm_error and is not
        // stored.
        SayKit.setRealmParams("m1", null)
        event("sk_realm_error") { it.get("extra1").asString == "wrong data type" }
        assertNull(ServiceLocator.realmParams.value.masterId)
        // Blank ids clear the stored progress id and still send sk_realm.
        SayKit.setRealmParams(" ", " ")
        event("sk_realm")
        assertNull(ServiceLocator.storage.value.progressIdPreference.value)
    }

    @Test
    fun idsAndExternalDataSetByTheGameGoOutInTheCommonBlock() {
        SayKit.setExperimentDeviceId("ed1")
        SayKit.setExternalData("k", "v")
        settle()
        SayKit.trackEvent("after_ids")
        event("after_ids")
        // The common block of the last request carries the ids set above, the external data under
        // hash, and the session and device ids.
        val common = server.commons().last()
        assertEquals("ed1", common.get("edid").asString)
        assertEquals("v", common.getAsJsonObject("hash").get("k").asString)
        assertEquals(SayKit.getSessionId(), common.get("session_id").asString)
        assertEquals(SayKit.RuntimeInfo.getDeviceId(), common.get("device_id").asString)
    }

    @Test
    fun playingTimeAndAttributionAreThisRunS() {
        val before = SayKit.getPlayingTime()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7))
        // Playing time is counted in seconds from the system clock, so advancing it by 7 seconds
        // adds exactly 7.
        assertEquals(7, SayKit.getPlayingTime() - before)

        // With no attribution the status is InProgress; a campaign and creative make it Ready and
        // are sent as JSON in extra1.
        AttributionState.update(null)
        assertEquals(SayKitAttributionStatus.InProgress, SayKit.getAttributionData().status)
        AttributionState.update(AdjustAttribution().apply { campaign = "c1"; creative = "k1" })
        val data = SayKit.getAttributionData()
        assertEquals(listOf(SayKitAttributionStatus.Ready, "c1", "k1"), listOf(data.status, data.campaign, data.creative))
        event("sk_attribution_data") { it.get("extra1").asString == """{"status":"ready","campaign":"c1","creative":"k1"}""" }
    }

    @Test
    fun versionsAndMemoryComeFromThisRun() {
        val app = ServiceLocator.application.value
        // A null version name becomes an empty string.
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        assertEquals(versionName, SayKit.RuntimeInfo.getAppVersion())
        // The current config is saved so it can be restored below and later tests see it
        // unchanged.
        val stored = RemoteConfigStore.config
        assertEquals(versionName, SayKit.Version.App.Name.getFull())
        // A runtime segment is appended to the full name after a dot, so segment 3 turns the
        // version name V into V.3.
        RemoteConfigStore.apply(RemoteConfigStore.parse("""{"runtime": {"segment": 3}}"""))
        assertEquals("$versionName.3", SayKit.Version.App.Name.getFull())
        RemoteConfigStore.apply(stored)
        assertEquals(1, SayKit.Version.Sdk.getCode())

        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Memory is reported in megabytes: 3 shl 30 bytes is 3,221,225,472, which divided by
        // 1,048,576 is 3072, and 1 shl 30 bytes gives 1024.
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3L shl 30; availMem = 1L shl 30 })
        assertEquals(3072, SayKit.getTotalMemory())
        assertEquals(1024, SayKit.getFreeMemory())
    }

    @Test
    fun thermalStatusAndPowerSaveModeAreTracked() {
        val app = ServiceLocator.application.value
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The cast gives access to observe, which registers the listeners below.
        val tracker = ServiceLocator.powerTracker.value as PowerTrackerImpl
        // The init registers the listeners; Robolectric drops them after each test, so when they
        // aren't there, they are registered here as the init does.
        if (shadowOf(powerManager).thermalStatusListeners.isEmpty()) tracker.observe()
        shadowOf(powerManager).setIsPowerSaveMode(true)
        // The broadcast is what makes the SDK read the new power save state and send sk_save_mode.
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        event("sk_save_mode") { it.get("extra1").asString == "save_mode_enabled" }
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        // THERMAL_STATUS_SEVERE is sent as its number, 3, in param1 and as its name in extra1, and
        // the same name is returned by getThermalState.
        event("sk_thermal_state") { it.get("param1").asInt == 3 && it.get("extra1").asString == "severe" }
        assertEquals("severe", SayKit.Debug.getThermalState())
    }

    @Test
    fun crashlyticsLogLinesAndKeysReachTheSdk() {
        // The game's Firebase configuration, which its google-services file gives on a device.
        val app = ServiceLocator.application.value
        // Firebase is set up only when no FirebaseApp exists yet in this process.
        if (FirebaseApp.getApps(app).isEmpty()) {
            // No sessions service to bind, as on a device whose manifest lacks it (Robolectric would
            // hand a null binder, whose failure Crashlytics turns into the process's exit)
            shadowOf(app).declareComponentUnbindable(ComponentName(app, SessionLifecycleService::class.java))
            // Crashlytics hands an uncaught exception on to the handler it finds, else ends the process
            // (here the test JVM, amid later test classes): the JVM's plain handler prints it
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
            // Placeholder options, enough for Crashlytics to start writing its files.
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("p").build())
        }
        SayKit.logCrashlytics("crash log line")
        SayKit.setCrashlyticsParam("crash_key", "crash_value")
        val end = System.currentTimeMillis() + 20_000
        // Joins the text of every file under the app's files folder, where the check looks for the
        // log line and the key's value.
        fun written() = app.filesDir.walkTopDown().filter { it.isFile }.joinToString { it.readText() }
        while (System.currentTimeMillis() < end && !("crash log line" in written() && "crash_value" in written())) Thread.sleep(50)
        assertTrue("crash log line" in written())
        assertTrue("crash_value" in written())
    }

    /** Runs the SDK's init with the served config's ANR values: the watchdog on, with [type] and [seconds]. */
    private fun initWithAnrValues(type: Int, seconds: Int) {
        // The served config is the stub's remote config, with only the two ANR values replaced.
        val config = JsonParser.parseString(File("stubs/data/remote-config.json").readText()).asJsonObject
        config.getAsJsonObject("runtime").apply { addProperty("anr_service_type", type); addProperty("anr_service_timeout", seconds) }
        val document = File.createTempFile("remote-config", ".json").apply { writeText(config.toString()) }
        val configServer = ConfigServer(document, 0).start()
        // setProperty returns the previous host, which the finally block puts back after the
        // config server stops.
        val host = System.setProperty(ServerHost.PROPERTY, configServer.url())
        try {
            // The init reads its config from the server started above, so the ANR values take
            // effect.
            runInit()
        } finally {
            configServer.stop()
            System.setProperty(ServerHost.PROPERTY, host)
            document.delete()
        }
    }

    @Test
    fun aStallPastTheConfigsTimeoutIsReportedAndEndsTheGameWhereItsScopeSaysSo() {
        // Type 6: its scope ends the game on any ANR
        initWithAnrValues(6, 5)
        // The main thread (this test's) stalls: the watchdog's tick posted to it doesn't run
        val end = System.currentTimeMillis() + 20_000
        // The test thread is the main thread and only sleeps here, so the watchdog sees a stall
        // and kills the process in the shadow.
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // The report is found by this test method's name, which appears in the event's extra1.
        event("") { "aStallPastTheConfigsTimeoutIsReportedAndEndsTheGameWhereItsScopeSaysSo" in it.get("extra1").asString }
    }

    @Test
    fun aTimeoutOutsideTheBoundsIsWarnedAbout() {
        // A 60-second timeout gives an sk_warning whose text shows the timeout as 1m.
        initWithAnrValues(0, 60)
        event("sk_warning") { it.get("extra1").asString == "[AnrTracker] timeout=1m" }
    }

    @Test
    fun facebookEventsLoggedRightAfterInitReachTheSdk() {
        // With debug and APP_EVENTS logging on, Facebook writes a "Created app event" line for
        // each event it logs, and ShadowLog records it.
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // The game's init starts Facebook, whether or not the game asks if it has
        runInit()
        SayKit.logFacebookEvent("fb_level", 2f, Bundle().apply { putString("level", "3") })
        val end = System.currentTimeMillis() + 20_000
        fun created() = ShadowLog.getLogs().filter { "Created app event" in it.msg }.map { it.msg }
        while (System.currentTimeMillis() < end && created().none { "fb_level" in it }) Thread.sleep(50)
        // The value passed as 2f appears as _valueToSum 2, and the bundle's level appears as a
        // string parameter.
        assertTrue(created().any { "fb_level" in it && "\"_valueToSum\":2" in it && "\"level\":\"3\"" in it })
    }
}
