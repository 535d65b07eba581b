/*
 * Turns a login result into sign-in state. Any result other than LoginSuccess is only logged. A
 * success, under the provider's mutex, logs the auth id into the auth service, tracks
 * sk_auth_login and publishes the new AuthState.
 */
package pellevan.saykit.core

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/** Takes the login screen's result into the player's sign-in state ([AuthProvider]). */
class LoginRouterImpl(val host: CoroutineHost, private val component: AuthProvider) : LoginRouter {

    suspend fun storeResult(result: BaseHolder2) {
        if (result !is LoginSuccess) {
            logInfo(component.core.logger(), "SayLogin", "logIn", "not logged in: $result")
            return
        }
        component.mutex.withLock {
            component.core.authService().logIn(result.authId)
            component.core.tracker().track("sk_auth_login")
            component.authState.value = AuthState(result.authId)
            // The refresher runs in its own coroutine on the background scope, so the lock is
            // released without waiting for it.
            component.core.backgroundScope().launch { AuthStateRefresher(component, true)(this) }
            logInfo(component.core.logger(), "SayLogin", "logIn", "logged in")
        }
    }
}
