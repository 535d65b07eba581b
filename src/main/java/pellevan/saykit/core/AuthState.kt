package pellevan.saykit.core

/** The player's sign-in state: the [id] the sign-in service gave, null when logged out. */
data class AuthState(val id: String? = null)
