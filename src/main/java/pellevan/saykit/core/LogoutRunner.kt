/*
 * Logs the user out while holding the provider's mutex. If there is no current user, it logs and
 * returns early. Otherwise it logs out through the auth service, tracks the logout and resets the
 * auth state to a default AuthState. It then launches a background refresh of that state.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class LogoutRunner(private val component: AuthProvider) {
    suspend operator fun invoke(scope: CoroutineScope) {
        component.mutex.withLock {
            val method = "logOut"
            if (component.core.authService().currentUser() == null) {
                logInfo(component.core.logger(), "SayLogin", method, "not logged in")
                return@withLock
            }
            component.core.authService().logOut()
            component.core.tracker().track("sk_auth_logout")
            component.authState.value = AuthState()
            // The refresh is launched rather than awaited, so the lock is released without waiting
            // for it to finish.
            component.core.backgroundScope().launch { AuthStateRefresher(component, false)(this) }
            logInfo(component.core.logger(), "SayLogin", method, "logged out")
        }
    }
}
