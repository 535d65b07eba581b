package pellevan.saykit.identity

import android.app.ActivityManager
import android.content.Context
import com.adjust.sdk.AdjustAttribution
import com.google.gson.JsonObject
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKitAttributionStatus
import pellevan.saykit.SayKitConfig
import pellevan.saykit.analytics.SayKitCalls
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.AttributionState
import pellevan.saykit.core.DeviceIdImpl
import pellevan.saykit.core.ElapsedHolderImpl
import pellevan.saykit.core.RemoteConfigStore
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer

/** Identity, runtime info and versions, through the parts `ServiceLocator` creates, as `SayKit` calls them. */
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
        val config = SayKitConfig(false, false, false, false, false, false, false, -1, false, true, false, null, listOf("button"), false)
        onLogicScope { ServiceLocator.initializer.value.initIfNeeded(config, null, null) }
    }

    private fun onLogicScope(block: suspend () -> Unit) = runBlocking {
        ServiceLocator.coroutineScopeLogic.value.launch { block() }.join()
    }

    private fun event(name: String, where: (JsonObject) -> Boolean = { true }): JsonObject {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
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
}
