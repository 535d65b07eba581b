package pellevan.saykit.core

/**
 * Where the sign-in service is: its login page, the answer to a login's auth code, the player's
 * profile page. The code names no host of its own: the host setting ([ServerHost]) gives it.
 */
class LoginSettings(private val host: () -> String) {
    val pageUrl: String get() = "${host()}/login"

    val authUrl: String get() = "${host()}/auth"

    fun profileUrl(authId: String) = "${host()}/profile?auth_id=$authId"
}

/** Starts the login page's session: the dialog loads [LoginSettings.pageUrl]. */
internal fun SayLoginViewModel.startSession() {
    state.value = settings.pageUrl
}
