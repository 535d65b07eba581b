/*
 * Holds the player's sign-in. authState is the state, and mutex guards it. LoginRouterImpl locks
 * mutex through AuthProvider when it records a successful login. user exposes the same flow
 * read-only. logIn waits for a current activity, then shows the login dialog on the main context.
 * logOut hands its work to LogoutRunner on the dependencies' scope. openProfile opens the profile
 * page only while authState holds an id.
 */
package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * The player's login (`SayKit.SayLogin`): [logIn] opens the sign-in service's login page in a
 * [LoginDialog] over the game's activity; the page's result comes back through [LoginRouterImpl]
 * into [authState], and the game hears of each change through [logInStateChangedCallback].
 */
class LoginManagerImpl(@JvmField val dependencies: Dependencies) : SayLoginManager, AuthProvider {

    /**
     * Both this class and LoginRouterImpl read these, the latter through AuthProvider.core. The
     * auth service, logger and tracker are private and are reached only through the accessor
     * functions.
     */
    class Dependencies(
        val coroutineScope: CoroutineScope,
        val main: CoroutineContext,
        val activityFlow: ActivityFlow,
        val settings: LoginSettings,
        private val authService: AuthService,
        private val logger: Logger,
        private val tracker: Analytics,
    ) {
        fun authService() = authService

        fun logger() = logger

        fun tracker() = tracker

        fun backgroundScope() = coroutineScope
    }

    override val core: Dependencies get() = dependencies
    /**
     * Shared with LoginRouterImpl, which holds it while it updates the auth service and authState
     * together.
     */
    override val mutex = Mutex()
    override val authState = MutableStateFlow(AuthState())
    override var logInStateChangedCallback: ((Boolean) -> Unit)? = null

    val user: StateFlow<AuthState?> get() = authState

    /** The login under way, if any; ads wait while it lasts. */
    val loginState = MutableStateFlow<LoginState?>(null)

    suspend fun logIn() {
        // filterNotNull().first() suspends until some activity is current, so logIn keeps waiting
        // for as long as there is none.
        val activity = dependencies.activityFlow.currentActivity.filterNotNull().first()
        withContext(dependencies.main) {
            // loginState is set before the dialog shows, and the dismiss listener sets it back to
            // null. So it stays non-null from here until the dialog is dismissed.
            loginState.value = LoginState(inProgress = true)
            LoginDialog(activity).apply { setOnDismissListener { loginState.value = null } }.show()
        }
    }

    suspend fun logOut() = LogoutRunner(this)(dependencies.coroutineScope)

    suspend fun openProfile() {
        // Reads the id once. Without an id the method logs and returns before it waits for any
        // activity.
        val id = authState.value.id
        if (id == null) {
            logInfo(dependencies.logger(), "SayLogin", "openProfile", "not logged in")
            return
        }
        val activity = dependencies.activityFlow.currentActivity.filterNotNull().first()
        withContext(dependencies.main) {
            // The id goes into the query, so id "42" gives "<host>/profile?auth_id=42".
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dependencies.settings.profileUrl(id))))
        }
    }

    fun setExternalIds(json: String?) {
        // Only stores the JSON on the auth service; nothing here parses it.
        dependencies.authService().externalIds = json
    }
}
