/*
 * Checks rate-app, deep links, live server requests, the support page and the app-update popup
 * through `SayKit`, with the SDK started against one shared events server. Tests that need another
 * server swap `ServerHost.PROPERTY` and restore it in `finally`. That an event was sent is checked
 * by polling the events server's record under a deadline. That an activity was started is checked
 * by idling the main looper and reading Robolectric's queue of started activities.
 */
package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import by.pellevan.SayKitActivity
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.startTheSdk
import pellevan.saykit.runInit
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitDeepLinkReceivedCallback
import pellevan.saykit.feature.support_page.SupportPageActivity
import pellevan.stubs.ConfigServer
import pellevan.stubs.EventsServer
import pellevan.stubs.LiveServer

/** Rate app, deep links and live server requests, from init, through `SayKit`. */
@RunWith(RobolectricTestRunner::class)
class EngagementTest {
    companion object {
        /**
         * Created on first use and kept for the whole class, so events from every test gather in
         * one place. Tests therefore look for a matching event instead of counting events.
         */
        val events by lazy { EventsServer() }
    }

    @Before
    fun startTheSdk() = startTheSdk(events)

    @Test
    fun rateAppPopupShowsOnceAndIsTracked() {
        assertTrue(SayKit.showRateAppPopup())
        // The first show is remembered, so a second request is refused.
        assertFalse(SayKit.showRateAppPopup())
        assertTrue(SayKit.getRateAppStatus())
        assertTrue(ServiceLocator.storage.value.isRateAppShown)
        val end = System.currentTimeMillis() + 20_000
        // Events are sent off the test thread, so the record is polled for up to 20 s.
        while (events.events().none { it.get("event").asString == "rate_app" }) {
            if (System.currentTimeMillis() > end) throw AssertionError("rate_app never reached the events server")
            Thread.sleep(20)
        }
    }

    @Test
    fun deepLinkAfterInitReachesTheCallback() {
        val received = CompletableFuture<String>()
        SayKit.Callbacks.setDeepLinkReceivedCallback { received.complete(it) }
        val uri = Uri.parse("mygame://open/level?id=3")
        SayKit.handleActivityIntent(Intent(Intent.ACTION_VIEW, uri), false)
        assertEquals(uri.toString(), received.get(10, TimeUnit.SECONDS))
    }

    @Test
    fun deepLinkWhileInitIsPendingIsHeldUntilItIsDone() {
        // A handler of its own, built directly, so that the pending state is under the test's
        // control.
        val handler = DeepLinkHandlerImpl(DeepLinkHandlerImpl.Dependencies(ServiceLocator.logger.value as LogSink))
        val received = mutableListOf<String>()
        handler.deepLinkReceivedCallback = SayKitDeepLinkReceivedCallback { received += it }
        handler.handleUri(Uri.parse("mygame://a"), true)
        // Held: nothing reaches the callback before `releasePending`.
        assertEquals(emptyList<String>(), received)
        handler.releasePending()
        handler.handleUri(Uri.parse("mygame://b"), true)
        // The held link arrives ahead of the link handled after the release.
        assertEquals(listOf("mygame://a", "mygame://b"), received)
    }

    @Test
    fun liveServerRequestGivesTheServersAnswer() {
        LiveServer().use { server ->
            val host = System.setProperty(ServerHost.PROPERTY, server.url())
            try {
                val answer = CompletableFuture<String>()
                SayKit.requestLiveServer("echo", "{\"a\":1}") { answer.complete(it) }
                // Passes when the answer for the `echo` request equals the payload that was sent.
                assertEquals("{\"a\":1}", answer.get(20, TimeUnit.SECONDS))
            } finally {
                System.setProperty(ServerHost.PROPERTY, host)
            }
        }
    }

    @Test
    fun openSupportPageStartsTheSupportPageWithItsUrl() {
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        // The returned request id must come back inside the page URL's token.
        val requestId = SayKit.openSupportPage("x")
        val started = nextStartedActivity(host)
        assertEquals(SupportPageActivity::class.java.name, started.component!!.className)
        val url = started.getStringExtra(SupportPageActivity.EXTRA_URL)!!.toHttpUrl()
        assertEquals("/gamesupport", url.encodedPath)
        // The `token` query parameter is a JSON object that carries the request id, the extra
        // argument and the device id.
        val token = com.google.gson.JsonParser.parseString(url.queryParameter("token")).asJsonObject
        assertEquals(requestId, token.get("requestId").asString)
        assertEquals("x", token.get("extra").asString)
        assertEquals(ServiceLocator.deviceId.value.id, token.get("device_id").asString)
    }

    @Test
    fun aConfigThatAsksForAnUpdateShowsThePopupWhoseButtonIsTracked() {
        val document = java.io.File.createTempFile("remote-config", ".json")
        // Inserts the flag by plain text replacement. This relies on the stub containing exactly
        // `"runtime": {`; if it does not, nothing changes and the popup never shows.
        document.writeText(java.io.File("stubs/data/remote-config.json").readText().replace("\"runtime\": {", "\"runtime\": {\"show_app_update_popup\": 1, "))
        val server = ConfigServer(document, 0).start()
        val host = System.setProperty(ServerHost.PROPERTY, server.url())
        try {
            val activity = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
            (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(activity)
            // The activity is attached before init, so one is present when the config asks for the
            // popup.
            runInit()
            val end = System.currentTimeMillis() + 10_000
            // Polls for up to 10 s for a dialog that is showing.
            while (ShadowDialog.getLatestDialog()?.isShowing != true && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<android.view.View>(pellevan.saykit.R.id.sk_app_update_button)!!.performClick()
            // The click reaches the SDK, which opens the store page (market://details?id=<package>).
            val clicked = System.currentTimeMillis()
            // The deadline is counted from the click, up to 20 s.
            while (events.events().none { it.get("event").asString == "sk_app_update_popup_click" }) {
                if (System.currentTimeMillis() > clicked + 20_000) throw AssertionError("the click never reached the events server")
                Thread.sleep(20)
            }
        } finally {
            server.stop()
            System.setProperty(ServerHost.PROPERTY, host)
            document.delete()
        }
    }

    @Test
    fun theSupportShortcutOpensTheSupportPage() {
        val host = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(host)
        // An intent with this boolean extra is treated as the support shortcut.
        SayKit.handleActivityIntent(Intent().putExtra("saykit.shortcut.support", true), false)
        assertEquals(SupportPageActivity::class.java.name, nextStartedActivity(host).component!!.className)
    }

    /**
     * Returns the first activity started from `host`, polling for up to 10 s with the main looper
     * idled on each pass. Throws if none is started.
     */
    private fun nextStartedActivity(host: android.app.Activity): Intent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(host).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no activity was started")
    }
}
