package pellevan.bridge.unity

import by.pellevan.SayKitActivity
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration as JavaDuration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import pellevan.saykit.core.ActivityHolderImpl
import pellevan.saykit.core.AdType
import pellevan.saykit.core.RemoteConfigStore
import pellevan.saykit.core.ServerHost
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.runInit
import pellevan.saykit.startTheSdk
import pellevan.stubs.ConfigServer
import pellevan.stubs.EventsServer
import pellevan.saykit.idleUntil

/**
 * The game's side of the bridge: it sets its callback and inits, and a snapshot that it shows
 * through the bridge comes back through that callback, with its log, once closed.
 */
@RunWith(RobolectricTestRunner::class)
class SayKitBridgeTest {
    companion object {
        val events by lazy { EventsServer() }
    }

    @Test
    fun aSnapshotShownThroughTheBridgeReachesTheGamesCallback() {
        // The SDK's init (once in a process), then one more with the served config, which goes
        // again after the test
        startTheSdk(events)
        val stored = RemoteConfigStore.config
        val server = ConfigServer(File("stubs/data/remote-config.json"), 0).start()
        val hostSetting = System.getProperty(ServerHost.PROPERTY)
        System.setProperty(ServerHost.PROPERTY, server.url())
        try {
            (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(Robolectric.buildActivity(SayKitActivity::class.java).setup().get())
            runInit()
            val calls = CopyOnWriteArrayList<String>()
            SayKitBridge.setCallback(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SayKitBridgeCallback::class.java)) { _, method, args ->
                calls.add(method.name + args.orEmpty().take(1))
                null
            } as SayKitBridgeCallback)
            SayKitBridge.initIfNeeded("""{"disableAutoBanner":true}""", "")
            idleUntil { SayKitBridge.isInitialized() }
            // Past the group's intervals since any show that an earlier test recorded
            ServiceLocator.showPolicy.value.updateSession(0, null)
            val caps = ServiceLocator.capsProvider.value
            val lastShow = listOfNotNull(caps.getShowTime(AdType.Interstitial), caps.getShowTime(AdType.Rewarded)).maxOrNull()
            ShadowSystemClock.advanceBy(JavaDuration.ofSeconds((lastShow?.inWholeSeconds ?: 0) + 61))

            idleUntil { SayKitBridge.isSnapshotAvailable("start", 0) }
            assertTrue(SayKitBridge.showSnapshot("start", 0))
            idleUntil { "onSnapshotClosed[]" in calls }
            assertTrue("onLogDisplayed[Interstitial]" in calls)
        } finally {
            server.stop()
            System.setProperty(ServerHost.PROPERTY, hostSetting)
            RemoteConfigStore.apply(stored)
        }
    }
}
