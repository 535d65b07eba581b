/*
 * Because the SDK and its ServiceLocator state last for the whole process, setup prepares each
 * test the same way. It serves the config from a local server, points ServerHost at it, starts the
 * SDK and runs init again. It then moves Robolectric's clock beyond the last recorded show and
 * waits for the facade's "test" instance. Tests that change the remote config or StandInAd.revenue
 * restore them in finally, and every wait goes through idleUntil until the expected callback, flow
 * emission or load has happened.
 */
package pellevan.saykit.core

import by.pellevan.SayKitActivity
import com.applovin.impl.sdk.StandInAd
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration as JavaDuration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKit
import pellevan.saykit.runInit
import pellevan.saykit.startTheSdk
import pellevan.stubs.ConfigServer
import pellevan.stubs.EventsServer
import pellevan.saykit.collect
import pellevan.saykit.idleUntil

/**
 * The older ad API through `SayKit`, its facade as init starts it with the served config: its
 * session loads the config's ad units, then snapshots, reports and the report-instead-snapshot rules
 * show through the show manager.
 */
@RunWith(RobolectricTestRunner::class)
class AdFacadeTest {
    companion object {
        /**
         * One events server for the class, created lazily and passed to startTheSdk.
         */
        val events by lazy { EventsServer() }
    }

    private lateinit var server: ConfigServer
    /**
     * The host property as it was before the test, restored in stop.
     */
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)
    /**
     * A getter, so each use reads ServiceLocator's current ad manager.
     */
    private val facade get() = ServiceLocator.adManager.value

    @Before
    fun initWithTheServedConfig() {
        // Started on port 0; the server's actual url then becomes the ServerHost property, so init
        // fetches this config.
        server = ConfigServer(File("stubs/data/remote-config.json"), 0).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(Robolectric.buildActivity(SayKitActivity::class.java).setup().get())
        // The SDK's init (once in a process), then one more with the served config where an earlier one had none
        startTheSdk(events)
        runInit()
        ServiceLocator.showPolicy.value.updateSession(0, null)
        // Past the group's intervals since any show that an earlier test recorded
        val caps = ServiceLocator.capsProvider.value
        // The latest recorded interstitial or rewarded show time, or null if neither has been
        // shown.
        val lastShow = listOfNotNull(caps.getShowTime(AdType.Interstitial), caps.getShowTime(AdType.Rewarded)).maxOrNull()
        // Advancing by the show time plus 61 s leaves the clock at least 61 s past that show,
        // whatever its current value. For example, with a show at 100 s the clock moves by 161 s,
        // and with no show it moves by 61 s.
        ShadowSystemClock.advanceBy(JavaDuration.ofSeconds((lastShow?.inWholeSeconds ?: 0) + 61))
        // Tests begin only after the facade reports "test" as instantiated.
        idleUntil { facade.isInstantiated("test") }
    }

    @After
    fun stop() {
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
    }

    @Test
    fun theSessionStartedAtInitShowsASnapshotAndAReport() {
        // The collectors are attached before the show, so each flow's emission for it is captured.
        val displayed = collect(SayKit.getSnapshotDisplayedFlow())
        val metrics = collect(SayKit.getSnapshotMetricFlow())
        val shown = collect(SayKit.getSnapshotShownFlow())
        val reportShown = collect(SayKit.getReportShownFlow())
        idleUntil { SayKit.isSnapshotAvailable("start") }
        var closed = false
        assertTrue(SayKit.showSnapshot("start") { closed = true })
        idleUntil { closed }
        // single() also checks that the one show produced exactly one emission.
        assertEquals("snapshot-unit", displayed.single().adUnitId)
        assertEquals("snapshot-unit", metrics.single().adUnitId)
        assertEquals("AppLovin", shown.single().networkName)

        idleUntil { SayKit.isReportAvailable("double_reward") }
        val rewarded = CopyOnWriteArrayList<Boolean>()
        assertTrue(SayKit.showReport("double_reward") { rewarded.add(it) })
        idleUntil { rewarded.isNotEmpty() }
        // The reward callback fired exactly once, with true.
        assertEquals(listOf(true), rewarded)
        idleUntil { reportShown.size == 1 }
        // After both shows, the interstitial and rewarded loaders each have a loaded ad again.
        idleUntil { ServiceLocator.interstitialLoader.value.hasLoaded() && ServiceLocator.rewardedLoader.value.hasLoaded() }
    }

    @Test
    fun eachAdsRevenueReachesFacebookAsAPurchaseUnlessTheConfigTurnsThatOff() {
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        // Counts the Facebook app-event log lines for purchases valued at 0.25, the revenue set on
        // StandInAd below. The debug and APP_EVENTS logging above make these lines appear in
        // ShadowLog.
        fun purchases() = ShadowLog.getLogs().count { "Created app event" in it.msg && "fb_mobile_purchase" in it.msg && "\"_valueToSum\":0.25" in it.msg }
        val served = File("stubs/data/remote-config.json").readText()
        StandInAd.revenue = 0.25
        try {
            idleUntil { SayKit.isSnapshotAvailable("start") }
            var closed = false
            assertTrue(SayKit.showSnapshot("start") { closed = true })
            idleUntil { closed }
            // One show with revenue 0.25 produced exactly one purchase event.
            assertEquals(1, purchases())
            val off = JsonParser.parseString(served).asJsonObject
            // A copy of the served config with runtime.disable_fb_purchase_manager set to 1,
            // applied directly to the store.
            off.getAsJsonObject("runtime").addProperty("disable_fb_purchase_manager", 1)
            RemoteConfigStore.apply(RemoteConfigStore.parse(off.toString()))
            idleUntil { SayKit.isReportAvailable("double_reward") }
            var rewarded = false
            assertTrue(SayKit.showReport("double_reward") { rewarded = true })
            idleUntil { rewarded }
            // Still 1, so the report's revenue was not logged as a purchase once the flag was on.
            assertEquals(1, purchases())
        } finally {
            // Reset in finally, because StandInAd.revenue and the config store outlive the test.
            StandInAd.revenue = 0.0
            RemoteConfigStore.apply(RemoteConfigStore.parse(served))
        }
    }

    @Test
    fun aSnapshotUnitThatFailsToLoadIsLoadedAgainAfterItsEvent() {
        val served = File("stubs/data/remote-config.json").readText()
        val failing = JsonParser.parseString(served).asJsonObject
        // Replaces int_l with a single unit whose load fails, as the error text checked below
        // shows.
        failing.getAsJsonObject("ads_settings").add("int_l", JsonParser.parseString("""[{"adUnitId":""}]"""))
        RemoteConfigStore.apply(RemoteConfigStore.parse(failing.toString()))
        try {
            // Only events after this count are considered, since the server is shared with earlier
            // tests.
            val before = events.events().size
            ServiceLocator.adShowManager.value.requestInterstitials(true, false, null)
            // The handler logs each failed load with its unit and loads the unit again, which fails again
            idleUntil {
                // Two or more failures show that the unit was loaded again after its first
                // failure.
                events.events().drop(before).count { it["event"].asString == "#247" && it["extra1"].asString.contains("Invalid ad unit id") } >= 2
            }
        } finally {
            RemoteConfigStore.apply(RemoteConfigStore.parse(served))
        }
    }

    @Test
    fun aPremiumPlayerGetsNoSnapshotOrReport() {
        idleUntil { SayKit.isSnapshotAvailable("start") }
        val premium = ServiceLocator.storage.value.premiumState
        // Set only once a snapshot is available, so the false results below come from premium and
        // not from a missing ad.
        premium.value = true
        try {
            assertFalse(SayKit.isSnapshotAvailable("start"))
            assertFalse(SayKit.showSnapshot("start", null))
            assertFalse(SayKit.showReport("double_reward", null))
        } finally {
            // Reset in finally, because the storage outlives the test.
            premium.value = false
        }
    }

    @Test
    fun aReportInsteadOfASnapshotWithNoRulesShowsTheSnapshot() {
        idleUntil { SayKit.isSnapshotAvailable("start") }
        // Kept so that pendingAd can be checked after the answer below.
        val controller = facade.adManager4.reportInsteadSnapshotController
        var closed = false
        // With Duration.ZERO and no rules served, the call shows the snapshot, and the snapshot's
        // close callback fires.
        assertTrue(SayKit.showReportInsteadSnapshot("start", Duration.ZERO, { closed = true }))
        idleUntil { closed }
        // No offer waits, so the game's answer changes nothing
        SayKit.handleReportInsteadSnapshotAction(ResultCode.Rewarded.code)
        assertEquals(null, controller.pendingAd)
        // The next snapshot loads once this one has closed
        idleUntil { ServiceLocator.interstitialLoader.value.hasLoaded() }
    }
}
