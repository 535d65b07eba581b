/*
 * Drives the banner console and the in-play overlay through the public `SayKit` calls, and checks
 * where their views end up in the host activity's layout and what the console's flows emit. Before
 * each test, a fresh config server serving the stub config is started, `ServerHost.PROPERTY` is
 * pointed at it, init runs and a built `SayKitActivity` is attached as the current activity. After
 * each test, flow collectors are cancelled, the banner is hidden, the server is stopped and the
 * property is put back. Tests that switch on premium, quiet mode or a blank banner color undo it
 * in `finally`, because that state is shared with later tests.
 */
package pellevan.saykit.core

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import by.pellevan.SayKitActivity
import com.applovin.mediation.ads.MaxAdView
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.SayKit
import pellevan.saykit.onMain
import pellevan.saykit.runInit
import pellevan.stubs.ConfigServer
import pellevan.saykit.idleUntil

/**
 * The older ad API's console (banner) and overlay (in-play ad), with the served config's banner and
 * in-play units, through `SayKit`.
 */
@RunWith(RobolectricTestRunner::class)
class ConsoleAndOverlayTest {
    private lateinit var server: ConfigServer
    /**
     * Read once, when the test instance is built, so teardown can put back whatever host was set
     * before.
     */
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)
    /**
     * With the unconfined dispatcher, `launch` starts collecting right away on the calling thread,
     * so a flow is subscribed before the SDK call that makes it emit.
     */
    private val collectors = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Built and set up only when first read, which happens in setup after init.
     */
    private val host by lazy { Robolectric.buildActivity(SayKitActivity::class.java).setup().get() }

    @Before
    fun initWithTheServedConfig() {
        // Acquiring a client for this authority makes Robolectric create the SDK's content
        // provider before anything else touches the SDK.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        server = ConfigServer(File("stubs/data/remote-config.json"), 0).start()
        // Set before `runInit` so that init's requests reach this server and the served config,
        // with its banner and in-play units, is applied.
        System.setProperty(ServerHost.PROPERTY, server.url())
        runInit()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
    }

    @After
    fun stop() {
        // Cancelled first, so the hide below is not recorded by any collector still listening.
        collectors.cancel()
        // Hidden here so that the next test's host does not start with this test's banner still
        // attached.
        ServiceLocator.consoleBanner.value.hide()
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
    }

    /**
     * Returns the list at once; it fills as the flow emits. A copy-on-write list lets the SDK add
     * from its own threads while the test thread reads.
     */
    private fun <T> collect(flow: Flow<T>): List<T> = CopyOnWriteArrayList<T>().also { list -> collectors.launch { flow.collect { list.add(it) } } }

    /** Lets the console's launch timeout pass since the SDK started. */
    private fun passTheLaunchTimeout() {
        // Time left until the console's launch timeout. For example, if the timeout is 10 s and 3
        // s have passed since the SDK started, 7 s are left and the clock moves 7001 ms, so the
        // deadline is strictly behind it.
        val left = (ServiceLocator.startedAt + TimeoutDefaults.LONG_TIMEOUT) - ServiceLocator.analyticsComponent.value.currentDuration.value
        // When the timeout has already passed, `left` is zero or negative and the clock is left
        // alone, so time never moves backwards.
        if (left.isPositive()) ShadowSystemClock.advanceBy(Duration.ofMillis(left.inWholeMilliseconds + 1))
    }

    @Test
    fun showConsoleAttachesTheBannerOverTheHostAndHideConsoleOrPremiumRemovesIt() {
        val console = ServiceLocator.console.value
        val displayed = collect(SayKit.getConsoleDisplayedFlow())
        val shown = collect(SayKit.getConsoleShownFlow())
        val metrics = collect(SayKit.getConsoleMetricFlow())
        val firstRender = collect(SayKit.getConsoleFirstRenderFlow())
        passTheLaunchTimeout()

        onMain { SayKit.showConsole() }
        // Each flow emits on its own, so the wait lasts until every one of the four has something.
        idleUntil { displayed.isNotEmpty() && shown.isNotEmpty() && metrics.isNotEmpty() && firstRender.isNotEmpty() }
        val consoleView = console.env.consoleView
        val container = consoleView.container!!
        assertSame(host.findViewById<ViewGroup>(android.R.id.content), container.parent)
        assertTrue(container.getChildAt(0) is MaxAdView)
        assertEquals(consoleView.backgroundSize(), container.layoutParams.height)
        assertEquals(50 + 4, SayKit.getBackgroundConsoleSize())
        assertEquals("console-banner-unit", displayed.single().adUnitId)
        assertEquals(1, shown.size)
        assertEquals("console-banner-unit", metrics.single().adUnitId)
        assertEquals(1, firstRender.size)

        onMain { SayKit.hideConsole() }
        // Checked with no wait: `hideConsole` takes the container out of the layout before it
        // returns.
        assertNull(container.parent)

        // Premium turned on while the banner shows, laid out: the SDK's worker thread hides it.
        onMain { SayKit.showConsole() }
        idleUntil { container.parent != null }
        // Running the main looper for 100 ms gives the reattached banner time to lay out before
        // premium is switched on.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        try {
            onMain { SayKit.enablePremium() }
            // Both are required: the container leaves the host's content view, and the ad view is
            // removed from it.
            idleUntil { container.parent == null && container.childCount == 0 }
        } finally {
            // Runs even if the wait times out, so premium never leaks into the next test.
            onMain { SayKit.hideConsole(); SayKit.disablePremium() }
        }
    }

    @Test
    fun showOverlayPlacesTheLoadedInPlayAdAndHideOverlayRemovesIt() {
        val controller = ServiceLocator.overlayManager.value.dependencies.overlayController
        // Waits until the controller has a loaded ad and the public availability check agrees.
        idleUntil { controller.isAvailable && SayKit.isOverlayAvailable() }

        // The card's margins come out 50 px below the coordinates passed: x 60 gives a left margin
        // of 10, and y 70 gives a top margin of 20.
        assertTrue(SayKit.showOverlay(60, 70, 100, 100))
        val view = controller.loadedOverlays.value.single().view
        idleUntil { view.parent?.parent != null }
        val card = view.parent as ViewGroup
        assertSame(host.findViewById<ViewGroup>(android.R.id.content), card.parent)
        val params = card.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20, 100, 100), listOf(params.leftMargin, params.topMargin, params.width, params.height))
        val data = SayKit.getBestLoadedOverlay()
        // Exact comparison with zero tolerance.
        assertEquals(0.0, data.revenue!!, 0.0)
        assertEquals("in-play-unit", data.adInfo!!.get("ad_unit_id").asString)

        SayKit.hideOverlay()
        // Removal is not immediate, so the test waits for it.
        idleUntil { card.parent == null }
    }

    @Test
    fun overlayIsRefusedForPremiumAndQuietMode() {
        val controller = ServiceLocator.overlayManager.value.dependencies.overlayController
        idleUntil { controller.isAvailable && SayKit.isOverlayAvailable() }
        val premium = ServiceLocator.storage.value.premiumState
        // Premium is switched on directly in storage rather than through `SayKit`.
        premium.value = true
        try {
            assertFalse(SayKit.showOverlay(60, 70, 100, 100))
        } finally {
            premium.value = false
        }
        ServiceLocator.quietModeState.value.isEnabled.value = true
        try {
            assertFalse(SayKit.showOverlay(60, 70, 100, 100))
        } finally {
            ServiceLocator.quietModeState.value.isEnabled.value = false
        }
        // Neither refused call made the overlay visible.
        assertFalse(controller.isVisible.value)
        // With both flags cleared, the same request is accepted.
        assertTrue(SayKit.showOverlay(60, 70, 100, 100))
        // The shown ad is taken down again before the next test's host.
        val view = controller.loadedOverlays.value.single().view
        idleUntil { view.parent?.parent != null }
        SayKit.hideOverlay()
        idleUntil { view.parent?.parent == null }
    }

    @Test
    fun placeTakesOnlyASquareOfAtLeastTheViewSizeInsideTheScreen() {
        // A controller of its own, separate from the locator's, so that `place` is checked by
        // itself.
        val controller = OverlayController(ServiceLocator.appComponent.value)
        assertFalse("not square", controller.place(100, 100, 120, 100))
        assertFalse("smaller than sk_ad_in_play_view_size", controller.place(100, 100, 99, 99))
        // With the 50-px offset seen in the overlay test, x 40 would give a left margin of -10,
        // while x 50 below gives 0 and is accepted.
        assertFalse("past the left edge", controller.place(40, 100, 100, 100))
        assertFalse("past the bottom", controller.place(100, 10_000, 100, 100))
        assertTrue(controller.place(50, 50, 100, 100))
    }

    @Test
    fun aConfigWithNoBannerColorGivesTheConsoleAWhiteBackground() {
        val adViews = RemoteConfigStore.config.adViews
        val servedColor = adViews.bannerBgColor
        // The config object is shared, so the served color is put back in `finally`.
        adViews.bannerBgColor = ""
        try {
            val container = ServiceLocator.console.value.env.consoleView.createContainer()
            assertEquals(Color.WHITE, (container.background as ColorDrawable).color)
        } finally {
            adViews.bannerBgColor = servedColor
        }
    }

    @Test
    fun consoleRequestsNoBannerForPremium() {
        // A fresh controller, so that only `tryShowBanner` can set the shared banner's request
        // flag.
        val console = ConsoleController(ServiceLocator.appComponent.value)
        val consoleBanner = ServiceLocator.consoleBanner.value
        val premium = ServiceLocator.storage.value.premiumState
        premium.value = true
        try {
            // The timeout is passed first, so premium is the only thing that can keep the banner
            // from being requested.
            passTheLaunchTimeout()
            console.tryShowBanner()
            assertFalse(consoleBanner.showRequested.value)
        } finally {
            premium.value = false
        }
    }
}
