package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

/** The player's sign-in state, the lock its changes take, and whom they are told to. */
interface AuthProvider {
    val mutex: Mutex
    val core: LoginManagerImpl.Dependencies
    val authState: MutableStateFlow<AuthState>
    var logInStateChangedCallback: ((Boolean) -> Unit)?
}
