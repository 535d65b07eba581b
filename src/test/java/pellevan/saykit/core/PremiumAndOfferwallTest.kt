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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitOfferwallRewardReceivedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity
import pellevan.stubs.EventsServer

/** Premium, quiet mode and the offerwall, through the parts and calls that `SayKit` uses. */
@RunWith(RobolectricTestRunner::class)
class PremiumAndOfferwallTest {
    companion object {
        val server by lazy { EventsServer() }
    }

    private val premiumManager get() = ServiceLocator.userStateFlow.value as PremiumManagerImpl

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

    /** `SayKit.enablePremium(offerwall)` and `SayKit.disablePremium(offerwall)`. */
    private fun setPremium(enabled: Boolean, offerwall: Boolean) {
        val store = premiumManager.dependencies.storage
        val source = synchronized(store) {
            PremiumFlag.save(enabled)
            store.premiumState.value = enabled
            if (offerwall) "Offerwall" else null
        }
        premiumManager.dependencies.eventTracker.logEvent(if (enabled) "premium_enabled" else "premium_disabled", extra1 = source)
    }

    /** `SayKit.isQuietMode()`. */
    private fun isQuietMode() =
        premiumManager.isPremiumFlow.value || (ServiceLocator.quietModeState.value as QuietModeImpl).isEnabled.value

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
        setPremium(true, offerwall = true)
        assertTrue(premiumManager.isPremiumFlow.value)
        assertTrue(PremiumFlag.isSet())
        assertTrue(isQuietMode())
        awaitEvent("premium_enabled", "Offerwall")

        setPremium(false, offerwall = false)
        assertFalse(premiumManager.isPremiumFlow.value)
        assertFalse(PremiumFlag.isSet())
        assertFalse(isQuietMode())
        awaitEvent("premium_disabled", "")
    }

    @Test
    fun offerwallOpensItsPageOverTheHostPassesItsRewardAndOpensAgainOnceClosed() {
        RemoteConfigStore.apply(RemoteConfigStore.parse(File("stubs/data/remote-config.json").readText()))
        val manager = ServiceLocator.offerwallManager.value as OfferwallManagerImpl
        ServiceLocator.coroutineScopeLogic.value.launch { manager.initialize() }
        val rewards = LinkedBlockingQueue<String>()
        manager.onRewardReceivedCallback = SayKitOfferwallRewardReceivedCallback { rewards.add(it) }
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)

        runBlocking { manager.show("main") }
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OfferwallActivity::class.java.name, intent.component?.className)
        runBlocking { manager.show("main") }
        assertNull(shadowOf(host).nextStartedActivity)

        val wall = Robolectric.buildActivity(OfferwallActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://offers.invalid/wall?placement=main", shadowOf(wall.get().webView).lastLoadedUrl)
        wall.get().jsBridge.onRewardReceived("{\"currency\":\"coins\",\"amount\":5}")
        assertEquals("{\"currency\":\"coins\",\"amount\":5}", rewards.poll(20, TimeUnit.SECONDS))

        wall.get().finish()
        wall.pause().stop().destroy()
        runBlocking { manager.show("main") }
        assertEquals(OfferwallActivity::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }
}
