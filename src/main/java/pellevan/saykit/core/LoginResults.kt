package pellevan.saykit.core

/** The login page signed the player in as [authId]. */
data class LoginSuccess(val authId: String) : BaseHolder2()

/** The login failed; [reported] when the page could not be reached. */
data class LoginFailure(
    val reported: Boolean,
    val information: String,
    val cause: Throwable? = null,
) : BaseHolder2()

/** The login dialog closed without a login. */
data object LoginIgnored : BaseHolder2()
