package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

/** Tells the game that the player has logged in or out. */
internal class AuthStateRefresher(private val component: AuthProvider, private val loggedIn: Boolean) {
    suspend operator fun invoke(scope: CoroutineScope) {
        component.logInStateChangedCallback?.invoke(loggedIn)
    }
}
