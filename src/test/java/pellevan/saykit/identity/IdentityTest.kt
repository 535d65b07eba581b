package pellevan.saykit.identity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import com.adjust.sdk.AdjustAttribution
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.gson.JsonObject
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKitAttributionStatus
import pellevan.saykit.analytics.SayKitCalls
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.DeviceIdImpl
import pellevan.saykit.core.ElapsedHolderImpl
import pellevan.saykit.core.PowerTrackerImpl
import pellevan.saykit.core.RemoteConfigStore
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.platform.CrashlyticsReporter
import pellevan.stubs.EventsServer

/** Identity, runtime info, versions and trackers, through the parts `ServiceLocator` creates, as `SayKit` calls them. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {
    companion object {
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        ServiceLocator.eventsHost = server.url()
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        // The events go out once the handler has started, as the init starts it; the init itself
        // stays for StartTest, since it runs once in a process.
        ServiceLocator.eventsHandler.value
    }

    private fun onLogicScope(block: suspend () -> Unit) = runBlocking {
        ServiceLocator.coroutineScopeLogic.value.launch { block() }.join()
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
    fun playerIdIsKeptAndSentWithThePreviousOne() {
        val playerId = ServiceLocator.playerId.value
        onLogicScope { playerId.set("p1") }
        onLogicScope { playerId.set("p2") }
        assertEquals("p2", playerId.playerId)
        assertEquals("p2", ServiceLocator.storage.value.clientKey)
        event("update_player_id") { it.get("extra1").asString == "p2" && it.get("extra2").asString == "p1" }
    }

    @Test
    fun realmIdsOutsideThePatternAreRejectedAndBlankOnesClear() {
        val realm = ServiceLocator.realmParams.value
        onLogicScope { realm.set("m1", null) }
        event("sk_realm_error") { it.get("extra1").asString == "wrong data type" }
        assertNull(realm.masterId)
        onLogicScope { realm.set(" ", " ") }
        event("sk_realm")
        assertNull(ServiceLocator.storage.value.progressIdPreference.value)
    }

    @Test
    fun idsAndExternalDataSetByTheGameGoOutInTheCommonBlock() {
        onLogicScope { ServiceLocator.experimentDeviceId.value.set("ed1") }
        ServiceLocator.externalData.value.set("k", "v")
        SayKitCalls.trackEvent("after_ids")
        event("after_ids")
        val common = server.commons().last()
        assertEquals("ed1", common.get("edid").asString)
        assertEquals("v", common.getAsJsonObject("hash").get("k").asString)
        assertEquals(ServiceLocator.sessionIdProvider.value.getSessionId(), common.get("session_id").asString)
        assertEquals((ServiceLocator.deviceId.value as DeviceIdImpl).value, common.get("device_id").asString)
    }

    @Test
    fun playingTimeAndAttributionAreThisRunS() {
        val elapsedHolder = ServiceLocator.elapsedHolder.value as ElapsedHolderImpl
        val before = synchronized(elapsedHolder) { elapsedHolder.update(); elapsedHolder.elapsed }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7))
        val after = synchronized(elapsedHolder) { elapsedHolder.update(); elapsedHolder.elapsed }
        assertEquals(7, (after - before).inWholeSeconds)

        AttributionState.update(null)
        assertEquals(SayKitAttributionStatus.InProgress, IdentityCalls.getAttributionData().status)
        AttributionState.update(AdjustAttribution().apply { campaign = "c1"; creative = "k1" })
        val data = IdentityCalls.getAttributionData()
        assertEquals(listOf(SayKitAttributionStatus.Ready, "c1", "k1"), listOf(data.status, data.campaign, data.creative))
        event("sk_attribution_data") { it.get("extra1").asString == """{"status":"ready","campaign":"c1","creative":"k1"}""" }
    }

    @Test
    fun versionsAndMemoryComeFromThisRun() {
        val app = ServiceLocator.application.value
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty()
        assertEquals(versionName, ServiceLocator.sharedModule.value.component.appInfo.version.name)
        val stored = RemoteConfigStore.config
        assertEquals(versionName, ServiceLocator.appVersionWithSegment.value.fullName())
        RemoteConfigStore.apply(RemoteConfigStore.parse("""{"runtime": {"segment": 3}}"""))
        assertEquals("$versionName.3", ServiceLocator.appVersionWithSegment.value.fullName())
        RemoteConfigStore.apply(stored)
        assertEquals(1, ServiceLocator.sdkInfo.value.versionCode)

        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 3L shl 30; availMem = 1L shl 30 })
        val ram = ServiceLocator.ramInfoHelper.value
        assertEquals(3072, (ram.component.ramInfoProvider.info.total / 1048576L).toInt())
        assertEquals(1024, ram.freeMemory())
    }

    @Test
    fun thermalStatusAndPowerSaveModeAreTracked() {
        val app = ServiceLocator.application.value
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        val tracker = ServiceLocator.powerTracker.value as PowerTrackerImpl
        // The init registers the listeners; Robolectric drops them after each test, so when they
        // aren't there, they are registered here as the init does.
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
