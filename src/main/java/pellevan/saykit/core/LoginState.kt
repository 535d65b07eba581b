package pellevan.saykit.core

/** The login under way: [inProgress] while the login page is open. */
data class LoginState(val inProgress: Boolean)
