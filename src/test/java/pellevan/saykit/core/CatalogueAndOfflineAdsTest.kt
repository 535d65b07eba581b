/*
 * Starts the SDK against one class-wide events server before each test, then checks the catalogue
 * and the offline-ad path. The catalogue test attaches a host activity, shows the catalogue and
 * waits for its callback. The offline test applies an offline-ad config, runs the sync directly,
 * then loads an interstitial through the controller and closes the shown dialog, watching the
 * controller's interstitial flow for start and finish events.
 */
package pellevan.saykit.core

import android.view.View
import by.pellevan.SayKitActivity
import java.util.concurrent.CopyOnWriteArrayList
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
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.startTheSdk
import pellevan.saykit.SayKit
import pellevan.saypromo.SayPromoCatalogue
import pellevan.saypromo.SayPromoOfflineAdMode
import pellevan.stubs.EventsServer
import pellevan.saykit.idleUntil

/**
 * `SayKit.NonPublic.SayCatalogue`, through `SayKit`, and the promo
 * service's offline ads: their creatives synced from the config, one shown for a snapshot.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogueAndOfflineAdsTest {
    companion object {
        val server by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() = startTheSdk(server)

    @Test
    fun showOpensTheCatalogueOverTheHostAndCallsBackWithItsPlacement() {
        // The catalogue manager is already initialized by the SDK's start alone.
        assertTrue((ServiceLocator.catalogueManager.value as SayPromoCatalogue).initialized)
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        val shown = LinkedBlockingQueue<String>()

        // The callback receives the placement name; a blocking queue lets the test read it from
        // whichever thread calls back.
        SayKit.NonPublic.SayCatalogue.show("main", "{}") { shown.add(it) }
        idleUntil { shown.isNotEmpty() }
        assertEquals("main", shown.poll())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog belongs to the host activity attached above.
        assertEquals(host, dialog.ownerActivity)
    }

    @Test
    fun trackOfferReachesTheEventsServer() {
        SayKit.NonPublic.SayCatalogue.trackOffer("x")
        // Polls every 20 ms for up to 20 s, and returns as soon as a matching event is found.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            if (server.events().any { it.get("event").asString == "catalogue_offer" && it.get("extra1").asString == "x" }) return
            Thread.sleep(20)
        }
        throw AssertionError("the offer never reached the events server")
    }

    @Test
    fun syncedCreativeIsShownForASnapshotAndItsEventsReachTheFlow() {
        RemoteConfigStore.apply(RemoteConfigStore.parse("""{"ads_settings":{"offline_ad_config":{"ad_type":1,"ad_format":0,"cache_limit":2}}}"""))
        val controller = ServiceLocator.offlineAdController.value
        // Runs the sync with runBlocking, so the creatives are stored before hasOfflineAd is
        // checked; offlineConfig is set by the config applied above.
        runBlocking { OfflineSyncCoroutine(RemoteConfigStore.config.offlineConfig!!, controller).invoke() }
        assertTrue(ServiceLocator.sayPromoOffline.value.hasOfflineAd(SayPromoOfflineAdMode.Simple))
        // Also waits for the event checked here, whose param2 is 2, to reach the server.
        idleUntil { server.events().any { it.get("event").asString == ba2.a(byteArrayOf(), 165) && it.get("param2").asLong == 2L } }

        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        val events = CopyOnWriteArrayList<SimpleAdEvent<Unit>>()
        val scope = ServiceLocator.coroutineScopeLogic.value
        // Collection starts before loadAd, so the flow's start event is not missed; both run on
        // the SDK's logic scope.
        val collecting = scope.launch { controller.interstitialFlow.collect { events.add(it) } }
        scope.launch { controller.loadAd(AdType.Interstitial, "main") }

        // The dialog is looked up only after a DurationStartEvent has been collected.
        idleUntil { events.any { it is DurationStartEvent } }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(host, dialog.ownerActivity)
        // Finds the close button by its visible text in the dialog's view tree; single() requires
        // exactly one match.
        val close = ArrayList<View>().also { dialog.window!!.decorView.findViewsWithText(it, "Close", View.FIND_VIEWS_WITH_TEXT) }
        close.single().performClick()
        idleUntil { events.any { it is DurationFinishEvent } }
        assertTrue(!dialog.isShowing)
        // Cancels the collector, which would otherwise keep running on the shared scope.
        collecting.cancel()
    }
}
