package pellevan.saykit.core

import android.view.View
import com.google.gson.JsonParser
import by.pellevan.SayKitActivity
import java.io.File
import java.time.Duration as JavaDuration
import kotlin.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKitSnapshotClosedCallback
import pellevan.saykit.SayKit
import pellevan.saykit.startTheSdk
import pellevan.stubs.EventsServer
import pellevan.saykit.collect
import pellevan.saykit.idleUntil

/**
 * Snapshots (interstitials) and reports (rewarded ads) of the older ad API, through the show
 * manager that `ServiceLocator` creates, loaded and shown through the AppLovin MAX stand-in for the
 * ad units of the served config. The loaders are the process's own (init's ad session loads them
 * too) and load again after each show.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SnapshotsAndReportsTest {
    companion object {
        val server by lazy { EventsServer() }
    }

    private val manager get() = ServiceLocator.adShowManager.value

    @Before
    fun startWithTheServedConfig() {
        startTheSdk(server)
        RemoteConfigStore.apply(RemoteConfigStore.parse(File("stubs/data/remote-config.json").readText()))
        ServiceLocator.showPolicy.value.updateSession(0, null)
        // As init does for this config: no offline ads, so no creatives kept from an earlier test
        runBlocking { OfflineSyncCoroutine(AdOfflineConfig(), ServiceLocator.offlineAdController.value).invoke() }
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        // Past the group's intervals since any show that an earlier test recorded
        val caps = ServiceLocator.capsProvider.value
        val lastShow = listOfNotNull(caps.getShowTime(AdType.Interstitial), caps.getShowTime(AdType.Rewarded)).maxOrNull()
        passSeconds((lastShow?.inWholeSeconds ?: 0) + 61)
    }

    @Test
    fun aSnapshotFallsBackToTheOfflineAdWhenTheNetworkAdFails() {
        val served = JsonParser.parseString(File("stubs/data/remote-config.json").readText()).asJsonObject
        val ads = served.getAsJsonObject("ads_settings")
        ads.add("int_l", JsonParser.parseString("""[{"adUnitId":""}]"""))
        ads.add("offline_ad_config", JsonParser.parseString("""{"ad_type":1,"ad_format":0,"cache_limit":1}"""))
        RemoteConfigStore.apply(RemoteConfigStore.parse(served.toString()))
        val offline = ServiceLocator.offlineAdController.value
        runBlocking { OfflineSyncCoroutine(RemoteConfigStore.config.offlineConfig!!, offline).invoke() }
        val displayed = collect(SayKit.getSnapshotDisplayedFlow())
        val events = collect(offline.interstitialFlow)
        manager.requestInterstitials(true, false, null)

        var closed = false
        assertTrue(manager.showInterstitial("start", Duration.ZERO, false, SayKitSnapshotClosedCallback { closed = true }))
        idleUntil { displayed.isNotEmpty() }
        val dialog = ShadowDialog.getLatestDialog()
        val close = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }
        close.single().performClick()
        idleUntil { closed }

        assertEquals(OfflineMediation.LABEL, displayed.single().adUnitId)
        assertTrue(events.first() is DurationStartEvent && events.any { it is DurationFinishEvent })
        assertFalse(ServiceLocator.interstitialLoader.value.hasLoaded())
    }

    @Test
    fun anOffPlacementShowsNothingAndALoadedAdShowsOnce() {
        manager.requestInterstitials(true, false, null)
        manager.requestRewarded(true, false, null)
        idleUntil { manager.isInterstitialAvailable("start", Duration.ZERO) && manager.reportState("double_reward", false) == ReportReady }

        // The config's "off" mode keeps the placement from every ad, loaded or not
        assertFalse(manager.isInterstitialAvailable("shop_banner", Duration.ZERO))
        assertFalse(manager.showInterstitial("shop_banner", Duration.ZERO, false, null))
        assertEquals(ReportNotLoaded, manager.reportState("shop_banner", false))
        assertFalse(manager.showRewarded("shop_banner", false, false, null, null))

        // The one loaded snapshot is taken by the first show; a second one at once finds none
        assertTrue(manager.showInterstitial("start", Duration.ZERO, false, null))
        assertFalse(manager.showInterstitial("start", Duration.ZERO, false, null))
        idleUntil { ServiceLocator.interstitialLoader.value.hasLoaded() }
    }

    @Test
    fun aReportWithTheWaterfallSkippedTakesNoStateFromTheShowBefore() {
        fun plays() = server.events().filter { it.get("extra1").asString == "double_reward" && "cpm_compared" in it.get("extra2").asString }.sortedBy { it.get("time").asLong }
        val before = plays().size
        for (skipWaterfall in listOf(false, true)) {
            manager.requestRewarded(true, false, null)
            idleUntil { manager.reportState("double_reward", skipWaterfall) == ReportReady }
            var closed = false
            assertTrue(manager.showRewarded("double_reward", false, skipWaterfall, { closed = true }, null))
            idleUntil { closed }
            passSeconds(61)
        }
        idleUntil { plays().size == before + 2 }
        // The waterfall gave the first show its state; the second asked none
        assertEquals(listOf(true, false), plays().takeLast(2).map { "rewarded_state" in it.get("extra2").asString })
    }

    private fun passSeconds(seconds: Long) = ShadowSystemClock.advanceBy(JavaDuration.ofSeconds(seconds))
}
