/*
 * Checks the remote-config age guard against Play age signals answers supplied through a shadowed
 * manager factory. Setup writes a copy of the served config with age_guard set to 1, serves it
 * locally, clears the age manager's state and attaches a host activity. Each test then sets the
 * next answer, runs init and idles the main looper until an age state or a dialog appears. The
 * minor and adult cases check whether a block dialog opens, and the verify-guard case checks that
 * the verify dialog's positive button leads to a new answer being read.
 */
package pellevan.saykit.core

import android.app.AlertDialog
import android.os.Looper
import by.pellevan.SayKitActivity
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import pellevan.saykit.runInit
import pellevan.saykit.R
import pellevan.stubs.ConfigServer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAgeSignalsManagerFactory::class], instrumentedPackages = ["com.google.android.play.agesignals.AgeSignalsManagerFactory"])
class AgeSignalsTest {
    private lateinit var document: File
    private lateinit var server: ConfigServer
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)

    @Before
    fun serveAConfigWithTheAgeGuardOn() {
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")
        document = File.createTempFile("remote-config", ".json")
        // Inserts "age_guard": 1 as the first runtime key by plain text replacement, so the served
        // file must contain "runtime": { written exactly that way.
        document.writeText(File("stubs/data/remote-config.json").readText().replace("\"runtime\": {", "\"runtime\": {\"age_guard\": 1,"))
        server = ConfigServer(document, 0).start()
        System.setProperty(ServerHost.PROPERTY, server.url())
        // Cleared because the manager lives in ServiceLocator across tests; the waits below end
        // only once it is set again.
        ServiceLocator.ageManager.value.ageState = null
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(Robolectric.buildActivity(SayKitActivity::class.java).setup().get())
    }

    @After
    fun stopTheConfigServer() {
        server.stop()
        System.setProperty(ServerHost.PROPERTY, hostSetting)
        document.delete()
    }

    private fun answer(status: Int, ageLower: Int?, ageUpper: Int?) {
        // Each call sets the result the shadowed manager returns for its next request, always with
        // the same install id.
        ShadowAgeSignalsManagerFactory.manager.setNextAgeSignalsResult(
            AgeSignalsResult.builder().setUserStatus(status).setAgeLower(ageLower).setAgeUpper(ageUpper)
                .setInstallId("install-1").build()
        )
    }

    /** Runs the main thread until [done], or for 10 s. */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Idling runs the tasks posted to the main looper, such as showing a dialog.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One final idle, so work posted just as the condition became true still runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs init, then the main thread until the age check has an answer. */
    private fun initAndCheck(status: Int, ageLower: Int?, ageUpper: Int?): ConsentStatus {
        answer(status, ageLower, ageUpper)
        runInit()
        val manager = ServiceLocator.ageManager.value
        // Done once a state exists and either it is not a minor or a dialog has appeared; a
        // minor's state alone is not enough, since its dialog follows it.
        idleUntil { manager.ageState != null && (manager.ageState?.isMinor != true || ShadowAlertDialog.getLatestAlertDialog() != null) }
        // Throws if the wait ran out with no state.
        return manager.ageState!!
    }

    @Test
    fun aMinorsAnswerOpensTheBlockDialogOnTheHostActivity() {
        // SUPERVISED with ages 13 to 15 is treated as a minor.
        val state = initAndCheck(AgeSignalsVerificationStatus.SUPERVISED, 13, 15)

        assertEquals(true, state.isMinor)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.sk_age_block_title), shadowOf(dialog).title)
        assertEquals(app.getString(R.string.sk_age_block_message), shadowOf(dialog).message)
    }

    @Test
    fun anAdultsAnswerOpensNoDialog() {
        // VERIFIED with a lower bound of 18 and no upper bound is not a minor.
        val state = initAndCheck(AgeSignalsVerificationStatus.VERIFIED, 18, null)

        assertEquals(false, state.isMinor)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun withTheVerifyGuardAnUnverifiedUserIsAskedToVerifyUntilPlayHasAStatus() {
        // Switches the document the server was started with to age_guard 2 before init runs.
        document.writeText(document.readText().replace("\"age_guard\": 1", "\"age_guard\": 2"))
        // UNKNOWN with no ages gives no status yet, so the verify dialog is shown.
        answer(AgeSignalsVerificationStatus.UNKNOWN, null, null)
        runInit()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sk_age_verify_title), shadowOf(dialog).title)

        // The next answer is set before the click, so the check that the button leads to returns a
        // verified adult.
        answer(AgeSignalsVerificationStatus.VERIFIED, 18, null)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val manager = ServiceLocator.ageManager.value
        idleUntil { manager.ageState != null }
        assertEquals(false, manager.ageState?.isMinor)
    }
}
