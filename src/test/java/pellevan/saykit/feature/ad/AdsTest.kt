/*
 * Runs the jobs of `SayKit.Ads` end to end against an `AdFeedServer` that serves `ads.json` over
 * HTTPS at the path of the default config URL. Each test initializes Ads with a fresh `Events`
 * recorder, refreshes the configuration and waits until every format has loaded its default
 * placement. The `AdManager` outlives each test, so time is carried over: `keepTheClock` saves the
 * elapsed time and the next `initialize` moves the main looper forward by that much. Checks
 * compare the recorded callback strings in order, the server's request log and the Ads diagnostics
 * journal.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import java.net.URL
import java.nio.file.Paths
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKit
import pellevan.saykit.core.ServerHost
import stubs.adfeed.AdFeedServer

/** The jobs of SayKit.Ads, with the feed of stubs/ad-feed. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        // One feed server per run; the ServiceLocator reads its address once.
        val server: AdFeedServer by lazy {
            // The property is set when the server is first touched, which is the SSL setup in
            // `initialize`, before `SayKit.Ads` reads the host.
            AdFeedServer.start(Paths.get("stubs/ad-feed/ads.json"), feedPath).also { System.setProperty(ServerHost.PROPERTY, it.url()) }
        }
        /**
         * Serving at the path of the default `configUrl` makes the SDK's own request hit the
         * served feed.
         */
        val feedPath: String = URL(AdSettings().configUrl).path
        // Robolectric restarts the clock for each test while the AdManager lives on, as in one process.
        var clock = 0L
    }

    /**
     * Records each callback as one string of its kind and arguments joined by colons, in the order
     * they arrive.
     */
    private class Events : AdListener {
        val seen = mutableListOf<String>()
        override fun onConfigurationReady(version: Int) { seen += "configured:$version" }
        override fun onAdLoaded(format: String, placement: String) { seen += "loaded:$format:$placement" }
        override fun onAdError(format: String, placement: String, message: String) { seen += "error:$format:$placement:$message" }
        override fun onAdShown(format: String, placement: String) { seen += "shown:$format:$placement" }
        override fun onAdClosed(format: String, placement: String) { seen += "closed:$format:$placement" }
        override fun onRewardEarned(placement: String, amount: Int, currency: String) { seen += "reward:$placement:$amount:$currency" }
    }

    private val events = Events()
    private lateinit var activity: Activity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the condition every 10 ms while running main-looper work, and fails after 10 seconds
     * with the events seen so far.
     */
    private fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out; events ${events.seen}" }
            Thread.sleep(10)
            idle()
        }
    }

    /** As the game does: initialize with a listener; the configuration is fetched again for each test. */
    @Before
    fun initialize() {
        // Moves the restarted clock forward to where the previous test left it, so intervals the
        // manager recorded keep their meaning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock))
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        // Lets HTTPS connections accept the test server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust().socketFactory)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SayKit.Ads.initialize(events)
        SayKit.Ads.refreshConfiguration()
        // Waits for the preload of each format's "default" placement, so every test starts with
        // all formats loaded.
        await { AdFormat.entries.all { "loaded:${it.wireName}:default" in events.seen } }
    }

    @After
    fun keepTheClock() {
        // Saved here and restored by the next `initialize`.
        clock = SystemClock.elapsedRealtime()
    }

    @Test
    fun initializeFetchesTheServedFeedAndPreloadsEachFormat() {
        // The server logs status and path, so this proves the feed was fetched and answered 200.
        assertTrue("200 $feedPath" in server.log)
        // Configuration ready is the first callback, before any load.
        assertEquals("configured:7", events.seen.first())
        assertTrue(SayKit.Ads.isInterstitialReady() && SayKit.Ads.isRewardedReady() && SayKit.Ads.isBannerReady() && SayKit.Ads.isNativeReady())
    }

    @Test
    fun interstitialLoadsIsReadyAndShowsOnAnActivity() {
        SayKit.Ads.loadInterstitial("level_end")
        await { SayKit.Ads.isInterstitialReady("level_end") }
        SayKit.Ads.showInterstitial(activity, "level_end")
        idle()
        assertEquals(
            listOf("loaded:interstitial:level_end", "shown:interstitial:level_end", "closed:interstitial:level_end"),
            events.seen.filter { it.endsWith("interstitial:level_end") },
        )
        // A shown interstitial is used up: the placement is no longer ready.
        assertFalse(SayKit.Ads.isInterstitialReady("level_end"))
    }

    /**
     * Trace: the first rewarded show earns its reward, closes and is preloaded again. The second
     * falls inside the rule's minimum interval, so it is rejected and an interstitial is shown for
     * the same placement.
     */
    @Test
    fun rewardedEarnsItsRewardAndASecondShowInsideItsIntervalFallsBackToTheInterstitial() {
        val from = events.seen.size
        SayKit.Ads.showRewarded(activity, "default")
        idle()
        // The rule preloads again 250 ms after the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        await { SayKit.Ads.isRewardedReady("default") }
        SayKit.Ads.showRewarded(activity, "default")
        idle()
        assertEquals(
            listOf(
                "shown:rewarded:default", "reward:default:0:", "closed:rewarded:default", "loaded:rewarded:default",
                "shown:interstitial:default", "closed:interstitial:default",
            ),
            events.seen.drop(from),
        )
        // The rejection is kept in the diagnostics journal with the gate's message.
        assertTrue("show_rejected:rewarded:default:minimum impression interval active" in SayKit.Ads.diagnostics())
    }

    @Test
    fun bannerAndNativeShowIntoAContainerAndHide() {
        val container = FrameLayout(activity).also(activity::setContentView)
        SayKit.Ads.showBanner(activity, container, "default")
        SayKit.Ads.showNative(activity, container, "default")
        idle()
        // The banner and the native ad each add one view to the container.
        assertEquals(2, container.childCount)
        assertTrue("shown:banner:default" in events.seen && "shown:native:default" in events.seen)
        SayKit.Ads.hideBanner("default")
        SayKit.Ads.hideNative("default")
        // Hiding removes both views, and the hidden banner is not ready again.
        assertEquals(0, container.childCount)
        assertFalse(SayKit.Ads.isBannerReady("default"))
    }

    @Test
    fun anotherCountryOrSegmentDropsTheIdleAdsAndPreloadsAgain() {
        val from = events.seen.size
        // "DEU" changes nothing: no event follows.
        SayKit.Ads.setCountryCode("DEU")
        idle()
        assertEquals(from, events.seen.size)
        // A new country, then new segments, each drop the idle ads and preload every format again,
        // giving the list of loads twice in `AdFormat` order.
        SayKit.Ads.setCountryCode("de")
        idle()
        SayKit.Ads.setUserSegments(setOf("non_payer"))
        idle()
        val reloads = AdFormat.entries.map { "loaded:${it.wireName}:default" }
        assertEquals(reloads + reloads, events.seen.drop(from))
    }

    @Test
    fun diagnosticsListTheRequestsOfTheServedRules() {
        val journal = SayKit.Ads.diagnostics()
        // The journal names the attempt, provider and unit that the served rule picked for each
        // format.
        assertTrue("load_started:interstitial:default:attempt=1, provider=max, unit=inter_max" in journal)
        assertTrue("load_started:rewarded:default:attempt=1, provider=admob, unit=rewarded_admob" in journal)
        assertTrue("load_completed:banner:default:attempts=1" in journal)
    }

    @Test
    fun aFeedTheServerRefusesLeavesNoMatchingConfiguration() {
        // A separate manager whose feed path the server answers with 404.
        val refused = AdManager(RuntimeEnvironment.getApplication(), AdSettings(configUrl = server.url("missing.json")))
        val own = Events()
        refused.initialize(own)
        await { "404 /missing.json" in server.log }
        // With no feed, no rule matches, so each load ends in an error callback.
        refused.loadInterstitial()
        refused.loadRewarded()
        idle()
        assertEquals(
            listOf(
                "error:interstitial:default:No matching ad configuration",
                "error:rewarded:default:No matching ad configuration",
            ),
            own.seen,
        )
        // After `destroy` a load reports nothing, so the count stays at 2.
        refused.destroy()
        refused.loadInterstitial()
        idle()
        assertEquals(2, own.seen.size)
    }
}
