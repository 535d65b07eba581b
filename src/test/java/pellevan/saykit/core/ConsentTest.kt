/*
 * Checks GDPR consent through SayKit with the served remote config. Setup serves a temporary copy
 * of the served file from a local config server, starts the SDK, attaches a host activity and
 * clears ConsentFlags.ready. Each test edits the copy if it needs to and then runs init. Teardown
 * resets the consent that the user messaging platform reports and restores the host property.
 */
package pellevan.saykit.core

import android.os.Looper
import by.pellevan.SayKitActivity
import com.google.android.ump.UserMessagingPlatform
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.runInit
import pellevan.saykit.SayKit
import pellevan.saykit.settle
import pellevan.saykit.startTheSdk
import pellevan.stubs.ConfigServer
import pellevan.stubs.EventsServer

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    companion object {
        val events by lazy { EventsServer() }
    }

    private lateinit var document: File
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    @Before
    fun startTheConfigServer() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        document = File.createTempFile("remote-config", ".json")
        // A temporary copy, so a test can edit the config without touching the shared file.
        File("stubs/data/remote-config.json").copyTo(document, overwrite = true)
        server = ConfigServer(document, 0).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        // The SDK's own init, whose state `SayKit`'s consent calls read; each test's init then serves its config.
        startTheSdk(events)
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(Robolectric.buildActivity(SayKitActivity::class.java).setup().get())
        // Cleared after the SDK's start, so the wait in the consent test ends only once that
        // test's own init sets it.
        ConsentFlags.ready = false
    }

    @After
    fun stopTheConfigServer() {
        // Resets the consent answer, so later tests do not inherit it.
        UserMessagingPlatform.setUserConsents(false)
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
        document.delete()
    }

    @Test
    fun withGdprOnInitAsksForConsentWhichIsKeptUntilRevoked() {
        UserMessagingPlatform.setUserConsents(true)
        runInit()
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the main looper until init's consent flow sets ready, for up to 10 s.
        while (!ConsentFlags.ready && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(SayKit.isGdprApplicable())
        assertTrue(SayKit.getGdprStatus())
        // Consent also turns on the logger's consent flag, and revoking consent turns it off.
        assertTrue((ServiceLocator.logger.value as LogSink).consentEnabled)
        SayKit.revokeGdprConsent()
        // settle() runs before the status is read again, so the revoke has taken effect.
        settle()
        assertFalse(SayKit.getGdprStatus())
        assertFalse((ServiceLocator.logger.value as LogSink).consentEnabled)
    }

    @Test
    fun withGdprOffItIsNotApplicable() {
        // Replaces gdpr_applicable 2 with 0 in the copy before init fetches it.
        document.writeText(document.readText().replace("\"gdpr_applicable\": 2", "\"gdpr_applicable\": 0"))
        runInit()

        assertFalse(SayKit.isGdprApplicable())
    }
}
