/*
 * Runs login, logout, closing the page, a refused code, the profile page and external ids through
 * `SayKit.SayLogin`, against `LoginServer`, which serves the login and profile pages and checks
 * auth codes. `openLoginDialog` calls `logIn` and waits for the dialog. `authCodeOfThePage`
 * fetches the URL that the dialog's WebView last loaded and takes the code from its
 * `onLoggedIn('...')` call, and that code is handed to the dialog's `onLoggedIn` just as the page
 * would. `states` records every login-state callback. Teardown clears the external ids and, if the
 * player is logged in, logs out and waits for that to finish.
 */
package pellevan.saykit.core

import android.content.Intent
import android.webkit.WebView
import by.pellevan.SayKitActivity
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.stubs.LoginServer
import pellevan.saykit.idleUntil

/** SayKit.SayLogin's jobs, through SayKit, against the sign-in service's stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A new server for each test, closed in teardown.
     */
    private val server = LoginServer()
    private val hostSetting = System.getProperty(ServerHost.PROPERTY)
    /**
     * Guarded by `synchronized` on every access, because the callback may run on a thread other
     * than the test's.
     */
    private val states = mutableListOf<Boolean>()
    private lateinit var activity: SayKitActivity

    private val manager get() = ServiceLocator.sayLoginManager.value as LoginManagerImpl

    @Before
    fun openTheGame() {
        // The client is closed at once; it is only needed to get the provider created.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("pellevan.saykit.provider")?.close()
        System.setProperty(ServerHost.PROPERTY, server.url())
        activity = Robolectric.buildActivity(SayKitActivity::class.java).setup().get()
        (ServiceLocator.activityFlow.value as ActivityHolderImpl).attach(activity)
        SayKit.SayLogin.setLogInStateChangedCallback { synchronized(states) { states += it } }
    }

    @After
    fun logOutAndStop() {
        // Cleared so that the next test's login sends no ids left over from this one.
        manager.setExternalIds(null)
        if (SayKit.SayLogin.isUserLoggedIn()) {
            SayKit.SayLogin.logOut()
            idleUntil { !SayKit.SayLogin.isUserLoggedIn() }
        }
        System.setProperty(ServerHost.PROPERTY, hostSetting)
        server.close()
    }

    private fun openLoginDialog(): LoginDialog {
        SayKit.SayLogin.logIn()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as LoginDialog
    }

    /** The page's auth code, as the page that the dialog loaded shows it. */
    private fun authCodeOfThePage(dialog: LoginDialog): String {
        // The page is read with a plain HTTP request to the URL that the shadow WebView recorded.
        val page = URL(shadowOf(dialog.findViewById<WebView>(R.id.sk_web_view)).lastLoadedUrl).readText()
        // `!!` fails the test if the page contains no `onLoggedIn` call.
        return Regex("onLoggedIn\\('([^']+)'\\)").find(page)!!.groupValues[1]
    }

    private fun logInThroughThePage() {
        val dialog = openLoginDialog()
        dialog.onLoggedIn(authCodeOfThePage(dialog))
        // Waits for the state callback, then checks that the dialog has closed.
        idleUntil { synchronized(states) { states.isNotEmpty() } }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun logInOpensTheLoginPageOverTheGameAndItsAuthCodeLogsThePlayerIn() {
        assertFalse(SayKit.SayLogin.isUserLoggedIn())

        logInThroughThePage()

        assertEquals(listOf(true), states)
        assertTrue(SayKit.SayLogin.isUserLoggedIn())
    }

    @Test
    fun logOutLogsThePlayerOutAndTellsTheGame() {
        logInThroughThePage()

        SayKit.SayLogin.logOut()
        idleUntil { synchronized(states) { states.size == 2 } }

        assertEquals(listOf(true, false), states)
        assertFalse(SayKit.SayLogin.isUserLoggedIn())
    }

    @Test
    fun closingTheLoginPageLeavesThePlayerLoggedOut() {
        val dialog = openLoginDialog()

        dialog.onClose()
        idleUntil { !dialog.isShowing }

        // Closing marks the dialog as closed by the user and sends no state change.
        assertTrue(dialog.viewModel.userClosed)
        assertFalse(SayKit.SayLogin.isUserLoggedIn())
        assertEquals(emptyList<Boolean>(), states)
    }

    @Test
    fun aCodeTheServiceRefusesLeavesThePlayerLoggedOutWithThePageOpen() {
        val dialog = openLoginDialog()

        // A code the server never issued.
        dialog.onLoggedIn("forged")
        idleUntil { dialog.viewModel.hasError.value }

        assertTrue(dialog.isShowing)
        assertFalse(SayKit.SayLogin.isUserLoggedIn())
    }

    @Test
    fun openProfileOpensThePlayersProfilePage() {
        logInThroughThePage()

        SayKit.SayLogin.openProfile()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The profile URL is the server's `/profile` path with the logged-in user's id as
        // `auth_id`.
        assertEquals(server.url() + "/profile?auth_id=" + manager.user.value!!.id, intent.dataString)
        // Fetching that URL returns a page that contains the user's id.
        assertTrue(URL(intent.dataString).readText().contains(manager.user.value!!.id!!))
    }

    @Test
    fun setExternalIdsSendsThemWithTheLogin() {
        SayKit.SayLogin.setExternalIds("{\"game_id\":\"42\"}")

        logInThroughThePage()

        // The server keeps the ids it received, keyed by user id.
        assertEquals("{\"game_id\":\"42\"}", server.externalIds()[manager.user.value!!.id])
    }
}
