/*
 * Robolectric tests that drive in-app purchases through a purchase request handler, checking the
 * JSON each request answers, the dialogs it shows, deliveries to the non-confirmed listener, and
 * deep links into the payment screen and back from the web shop. The handler reuses every
 * dependency of the SDK's own billing manager and replaces only the config. It is built once and
 * shared, so a listener set or a purchase stored by one test is still there in the next. The tests
 * therefore run in name order, and answersUnpaid sorts first and sees an empty store. Each request
 * goes through respond, which keeps the main looper turning until the answer arrives.
 */
package pellevan.saykit.feature.purchase

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Looper
import by.pellevan.SayKitActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitConfig
import pellevan.saykit.core.ActivityHolderImpl
import pellevan.saykit.core.AppComponent3
import pellevan.saykit.core.ExternalBrowserOpener
import pellevan.saykit.core.GooglePlaySubscriptions2
import pellevan.saykit.core.SdkConfig
import pellevan.saykit.core.AnalyticsBatchConfig
import pellevan.saykit.core.AnalyticsConfigSource
import pellevan.saykit.core.BillingDependencies
import pellevan.saykit.core.BillingManagerImpl
import pellevan.saykit.core.BillingRequestHandlerImpl
import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity
import pellevan.saykit.core.ServiceLocator
import pellevan.stubs.EventsServer
import stubs.billing.ValidationServer

/**
 * `SayKit.Purchases` with billing on in the game's config, with the calls that `SayKit` makes. The
 * SDK's init is left to the start's own test: the request handler is made as [ServiceLocator] makes
 * it, with that config. The SDK's parts live on from one test to the next, so the unpaid store comes
 * first.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PurchasesTest {
    companion object {
        /**
         * The one config the shared handler uses; answersUnpaid builds a second handler from a
         * copy of it with disableBilling set to true.
         */
        val config = SayKitConfig(false, false, false, false, false, false, false, -1, false, false, false, null, emptyList(), false)

        /**
         * Each call builds a new manager and handler on the SDK's own application, scope, database
         * and api, so handlers made this way share stored purchases; only the config supplier
         * differs, and it always returns the given value.
         */
        fun handlerWith(config: SayKitConfig) = with(ServiceLocator.billingManager.value.dependencies) {
            BillingRequestHandlerImpl(
                BillingManagerImpl(BillingDependencies(application, getLogger(), gson, scope, api, eventTracker, remoteConfigManager, database, io) { config })
            )
        }

        /**
         * Lazy, so the handler is first built inside a test, after the SDK has been started before
         * it; being in the companion, the same instance serves every test in the class.
         */
        val billing by lazy { handlerWith(config) }
    }

    private val handler get() = billing

    @Before
    fun startTheSdk() {
        // Runs before each test; the client it returns is not kept, because the call is made only
        // to reach the SDK's provider by its authority.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
    }

    /**
     * As `SayKit.Purchases` answers: the request runs on the SDK's scope and the callback gets its
     * JSON. The main thread runs meanwhile, for the dialogs.
     */
    private fun respond(to: BillingRequestHandlerImpl = handler, block: suspend BillingRequestHandlerImpl.() -> String): String {
        // The callback runs on the SDK's scope, not on the test thread, so the answer is handed
        // over through an atomic reference.
        val answer = AtomicReference<String>()
        to.respond({ answer.set(it) }) { to.block() }
        // The loop stops after 20 seconds even if no answer has come.
        val end = System.currentTimeMillis() + 20_000
        while (answer.get() == null && System.currentTimeMillis() < end) {
            // Requests that show a dialog wait on the main thread, so the main looper is idled on
            // each pass; without this they would never finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer.get()
    }

    /**
     * Throws if the answer is not a JSON array; the purchase and restore answers are objects and
     * go through obj instead.
     */
    private fun array(json: String): JsonArray = JsonParser.parseString(json).asJsonArray

    private fun obj(json: String): JsonObject = JsonParser.parseString(json).asJsonObject

    @Test
    fun answersUnpaid() {
        // The answer's order is not fixed, so the ids are compared as a set.
        val products = array(respond { fetchProducts("""[{"id":"gems","type":"consumable"},{"id":"vip","type":"subscription"}]""") })
        assertEquals(setOf("gems", "vip"), products.map { it.asJsonObject["id"].asString }.toSet())
        assertEquals("subscription", products.first { it.asJsonObject["id"].asString == "vip" }.asJsonObject["type"].asString)

        // Nothing is bought yet, because this test is the first one in name order.
        assertEquals(0, array(respond { getPurchasedProducts() }).size())

        // The purchase dialog needs a game activity, so one is built and attached to the SDK's
        // activity holder.
        val game = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(game)
        val purchase = obj(respond { purchaseProduct("""{"id":"gems","type":"consumable"}""", null, null, "shop", null) })
        // The purchase answers with bought set to false.
        assertFalse(purchase["bought"].asBoolean)
        // The progress dialog was shown over the game while the purchase ran, and is gone.
        val progress = ShadowDialog.getLatestDialog()
        // The dialog's context wraps the attached game activity.
        assertSame(game, (progress.context as ContextWrapper).baseContext)
        assertFalse(progress.isShowing)

        // Of the three restore values tried here, 2, 1 and 0, only 0 leaves an alert dialog
        // showing.
        val restore = obj(respond { restoreProducts(2) })
        assertEquals(0, restore["restored"].asJsonArray.size())
        assertTrue(restore["error"] == null)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        respond { restoreProducts(1) }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        respond { restoreProducts(0) }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // The country code is checked only for shape: exactly two capital letters.
        assertTrue(respond { getStoreCountryCode() }.matches(Regex("[A-Z]{2}")))
        assertFalse(obj(respond { checkInAppProduct("""{"id":"gems"}""") })["purchased"].asBoolean)

        // With billing off in the game's config, each request answers an error.
        assertEquals("billing is disabled", obj(respond(handlerWith(config.copy(disableBilling = true))) { getPurchasedProducts() })["error"].asString)
    }

    @Test
    fun deliversAPurchaseOnceConfirmedAndUntilAccepted() {
        // Deliveries arrive on another thread while the test reads the list, so a thread-safe list
        // is used.
        val delivered = CopyOnWriteArrayList<String>()
        // The listener stays on the shared handler for the tests that come after this one. Each
        // delivery is a JSON array of purchases.
        handler.setOnNonConfirmedPurchasesReceived { _, products -> delivered += products }
        // Both products are fetched first so that the reported purchases refer to products the
        // store knows.
        respond { fetchProducts("""[{"id":"coins","type":"consumable"},{"id":"noads","type":"non_consumable"}]""") }

        // Confirmed before it is reported, so the first validation of token-1 succeeds.
        ValidationServer.confirm("token-1")
        BillingClient.reportPurchase(Purchase("coins", BillingClient.ProductType.INAPP, "GPA.1", "token-1", System.currentTimeMillis()))
        val end = System.currentTimeMillis() + 20_000
        // Waits up to 20 seconds for the first delivery.
        while (delivered.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf("token-1"), delivered.flatMap { array(it).map { p -> p.asJsonObject["token"].asString } })

        // The validation server has not confirmed this one: it is stored, neither delivered nor listed.
        BillingClient.reportPurchase(Purchase("noads", BillingClient.ProductType.INAPP, "GPA.2", "token-2", System.currentTimeMillis()))
        // Only token-1 is listed; token-2 failed validation and is only stored.
        assertEquals(listOf("token-1"), array(respond { getNonConfirmedProducts("") }).map { it.asJsonObject["token"].asString })
        // Neither purchase is listed as purchased yet; coins is missing from this list here and
        // again later.
        assertEquals(0, array(respond { getPurchasedProducts() }).size())

        // Accepted, the purchase leaves the non-confirmed ones and is not delivered again.
        runBlocking { handler.acceptProduct(array(delivered.single()).single().toString()) }
        // After acceptance the non-confirmed list is empty.
        assertEquals(0, array(respond { getNonConfirmedProducts("") }).size())

        // Once the server confirms it, the stored failure is retried and delivered.
        ValidationServer.confirm("token-2")
        // After the server confirms token-2, it is the only non-confirmed purchase.
        assertEquals(listOf("token-2"), array(respond { getNonConfirmedProducts("") }).map { it.asJsonObject["token"].asString })
        assertEquals(listOf("noads"), array(respond { getPurchasedProducts() }).map { it.asJsonObject["product_id"].asString })
        // Two deliveries in all, one per token, so the accepted token-1 was not delivered again.
        assertEquals(2, delivered.size)
    }

    @Test
    fun opensSayPayFromItsDeepLink() {
        // The deep link starts its activity from the attached game activity, so one is attached
        // first.
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        SayKit.handleActivityIntent(Intent(Intent.ACTION_VIEW, Uri.parse("game://saypay?product_id=gems&attempt_id=a1")), false)

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SayPayPurchaseActivity::class.java.name, intent.component?.className)
        val payment = Robolectric.buildActivity(SayPayPurchaseActivity::class.java, intent).setup().get()
        // The query parameters of the saypay link become the payment view model's params.
        assertEquals(mapOf("product_id" to "gems", "attempt_id" to "a1"), payment.viewModel.params)

        // Back from the web shop: the link waits until the game is in front again.
        SayKit.handleActivityIntent(Intent(Intent.ACTION_VIEW, Uri.parse("game://webshop?state=purchase&order=o1")), false)
        val monitor = ServiceLocator.webShopReturnMonitor.value
        // The web shop link is held, with its query parameters parsed, and not handled yet.
        assertEquals("o1", monitor.pendingDeepLink?.params?.get("order"))
        // Resuming the game activity releases the held link; it is then cleared off the main test
        // thread, hence the wait.
        monitor.onActivityResumed(host)
        val end = System.currentTimeMillis() + 20_000
        while (monitor.pendingDeepLink != null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertNull(monitor.pendingDeepLink)
    }

    @Test
    fun tracksInAppOffers() {
        // Left open, as the events of later batches still go to it.
        val server = EventsServer()
        // Events go to the local server, and a batch is sent after a single event or within half a
        // second.
        ServiceLocator.eventsHost = server.url()
        ServiceLocator.analyticsBatchConfig = AnalyticsConfigSource { AnalyticsBatchConfig(eventsThreshold = 1, timerInterval = 0.5) }
        runBlocking { ServiceLocator.eventsHandler.value.init() }
        SayKit.Purchases.trackInAppOffer("shop", "sale")
        val end = System.currentTimeMillis() + 20_000
        var offer: JsonObject? = null
        while (offer == null && System.currentTimeMillis() < end) {
            offer = server.events().lastOrNull { it["event"].asString == "inapp_offer" }
            Thread.sleep(20)
        }
        // The two arguments of trackInAppOffer come back as extra1 and extra2, in that order.
        assertEquals(listOf("shop", "sale"), listOf(offer!!["extra1"].asString, offer["extra2"].asString))
    }

    @Test
    fun opensTheSubscriptionCenter() {
        // The SDK's container, on this test's application (the SDK keeps the first one it is given).
        val component = object : AppComponent3 by ServiceLocator.appComponent.value {
            override fun getContext(): Context = RuntimeEnvironment.getApplication()

            override fun getSdkConfig(): SdkConfig = ExternalBrowserOpener(this)
        }
        runBlocking { GooglePlaySubscriptions2(component).openSubscriptionCenter("vip") }
        // No activity is attached, so the started intent is read from the application.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("play.google.com", intent.data?.host)
        // The package query parameter is the app's own package.
        assertEquals("pellevan.saykit", intent.data?.getQueryParameter("package"))
    }
}
