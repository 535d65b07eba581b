package pellevan.saykit.core

import android.os.Looper
import by.pellevan.SayKitActivity
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitSayCatalogShownCallback
import pellevan.saypromo.SayPromoCatalogue
import pellevan.stubs.EventsServer

/** `SayKit.NonPublic.SayCatalogue`, through the parts and calls that `SayKit` uses. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    companion object {
        val server by lazy { EventsServer() }
    }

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

    @Test
    fun showOpensTheCatalogueOverTheHostAndCallsBackWithItsPlacement() {
        assertTrue((ServiceLocator.catalogueManager.value as SayPromoCatalogue).initialized)
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        val shown = LinkedBlockingQueue<String>()

        ServiceLocator.coroutineScopeLogic.value.launch {
            ServiceLocator.sayCatalogueManager.value.show("main", "{}", SayKitSayCatalogShownCallback { shown.add(it) })
        }
        val end = System.currentTimeMillis() + 20_000
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("main", shown.poll())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(host, dialog.ownerActivity)
    }

    @Test
    fun trackOfferReachesTheEventsServer() {
        runBlocking { ServiceLocator.sayCatalogueManager.value.trackOffer("x") }
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (server.events().any { it.get("event").asString == "catalogue_offer" && it.get("extra1").asString == "x" }) return
            Thread.sleep(20)
        }
        throw AssertionError("the offer never reached the events server")
    }
}
