package pellevan.saykit.core

import android.os.Looper
import by.pellevan.SayKitActivity
import com.google.android.ump.UserMessagingPlatform
import java.io.File
import kotlinx.coroutines.runBlocking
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
import pellevan.saykit.SayKitInitState
import pellevan.stubs.ConfigServer

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    private lateinit var document: File
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)
    private val consent get() = ServiceLocator.consentManager.value as ConsentManagerImpl

    @Before
    fun startTheConfigServer() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        document = File.createTempFile("remote-config", ".json")
        File("stubs/data/remote-config.json").copyTo(document, overwrite = true)
        server = ConfigServer(document, 0).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(Robolectric.buildActivity(SayKitActivity::class.java).setup().get())
        ConsentFlags.ready = false
    }

    @After
    fun stopTheConfigServer() {
        UserMessagingPlatform.setUserConsents(false)
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
        document.delete()
    }

    /** SayKit.isGdprApplicable's rule. */
    private fun isGdprApplicable(initializer: InitializerImpl) = initializer.state == SayKitInitState.Done &&
        RemoteConfigStore.hasConfig && consent.consentConfig().isGdprEnabled && consent.consentConfig().gdprVersion > 0

    @Test
    fun withGdprOnInitAsksForConsentWhichIsKeptUntilRevoked() {
        UserMessagingPlatform.setUserConsents(true)
        val initializer = runInit()
        val deadline = System.currentTimeMillis() + 10_000
        while (!ConsentFlags.ready && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertTrue(isGdprApplicable(initializer))
        assertTrue(consent.isGdprUser())
        assertTrue((ServiceLocator.logger.value as LogSink).consentEnabled)
        runBlocking { consent.revokeConsent() }
        assertFalse(consent.isGdprUser())
        assertFalse((ServiceLocator.logger.value as LogSink).consentEnabled)
    }

    @Test
    fun withGdprOffItIsNotApplicable() {
        document.writeText(document.readText().replace("\"gdpr_applicable\": 2", "\"gdpr_applicable\": 0"))
        val initializer = runInit()

        assertFalse(isGdprApplicable(initializer))
    }
}
