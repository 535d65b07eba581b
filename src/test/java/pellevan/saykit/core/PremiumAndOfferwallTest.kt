/*
 * Drives premium mode and the offerwall through the public `SayKit` calls and checks both the
 * state in the process and the events the SDK sends to a shared `EventsServer`. Each test starts
 * the SDK against that server first, and event checks poll it because sending is asynchronous. The
 * offerwall test applies the sample config, starts the offerwall manager's `initialize` on the
 * logic scope and attaches a host activity. It then checks the launch, that a second launch is
 * refused while the page is open, that a reward from the page's JS bridge reaches the callback,
 * and that the offerwall opens again once the page is gone.
 */
package pellevan.saykit.core

import android.os.Looper
import by.pellevan.SayKitActivity
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKit
import pellevan.saykit.onMain
import pellevan.saykit.startTheSdk
import pellevan.saykit.feature.offerwall.OfferwallActivity
import pellevan.stubs.EventsServer

/** Premium, quiet mode and the offerwall, through `SayKit`. */
@RunWith(RobolectricTestRunner::class)
class PremiumAndOfferwallTest {
    companion object {
        /**
         * One instance, built on first use, is shared by every test of the class, so event checks
         * look for a matching event rather than counting them.
         */
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() = startTheSdk(server)

    /**
     * Polls the server every 20 ms for up to 20 seconds for one event whose `event` and `extra1`
     * fields both match, and fails with an `AssertionError` once the deadline passes.
     */
    private fun awaitEvent(name: String, extra1: String) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (server.events().any { it.get("event").asString == name && it.get("extra1").asString == extra1 }) return
            Thread.sleep(20)
        }
        throw AssertionError("$name never reached the events server")
    }

    @Test
    fun premiumIsStoredLoggedAndMakesQuietModeUntilDisabled() {
        // `enablePremium` suspends, so it is run to completion before the three views of the flag
        // are read: the premiums state, `PremiumFlag` and quiet mode.
        runBlocking { SayKit.enablePremium(offerwall = true) }
        assertTrue(SayKit.getPremiums().value)
        assertTrue(PremiumFlag.isSet())
        assertTrue(SayKit.isQuietMode())
        // `offerwall = true` shows up as `extra1` "Offerwall"; disabling with `offerwall = false`
        // below is logged with an empty `extra1`.
        awaitEvent("premium_enabled", "Offerwall")

        runBlocking { SayKit.disablePremium(offerwall = false) }
        assertFalse(SayKit.getPremiums().value)
        assertFalse(PremiumFlag.isSet())
        assertFalse(SayKit.isQuietMode())
        awaitEvent("premium_disabled", "")
    }

    @Test
    fun offerwallOpensItsPageOverTheHostPassesItsRewardAndOpensAgainOnceClosed() {
        // The config is applied directly rather than downloaded, so the manager sees the served
        // offerwall settings when it initializes.
        RemoteConfigStore.apply(RemoteConfigStore.parse(File("stubs/data/remote-config.json").readText()))
        val manager = ServiceLocator.offerwallManager.value as OfferwallManagerImpl
        // `initialize` is launched and not joined.
        ServiceLocator.coroutineScopeLogic.value.launch { manager.initialize() }
        val rewards = LinkedBlockingQueue<String>()
        SayKit.Callbacks.setOfferwallRewardReceivedCallback { rewards.add(it) }
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)

        onMain { SayKit.showOfferwall("main") }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OfferwallActivity::class.java.name, intent.component?.className)
        // A second call while the first page is still open starts nothing.
        onMain { SayKit.showOfferwall("main") }
        assertNull(shadowOf(host).nextStartedActivity)

        val wall = Robolectric.buildActivity(OfferwallActivity::class.java, intent).setup()
        // Runs the main-looper work posted during setup, which includes loading the page whose URL
        // is checked next.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://offers.invalid/wall?placement=main", shadowOf(wall.get().webView).lastLoadedUrl)
        // The reward JSON given to the bridge reaches the callback as the same string. The queue
        // waits up to 20 seconds because delivery is asynchronous.
        wall.get().jsBridge.onRewardReceived("{\"currency\":\"coins\",\"amount\":5}")
        assertEquals("{\"currency\":\"coins\",\"amount\":5}", rewards.poll(20, TimeUnit.SECONDS))

        // Finishing and destroying the page lets the next `showOfferwall` start a new one.
        wall.get().finish()
        wall.pause().stop().destroy()
        onMain { SayKit.showOfferwall("main") }
        assertEquals(OfferwallActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }
}
