package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

/**
 * Reports a say_login failure at [tag] as an `sk_exception` event carrying the
 * message of [error].
 */
internal class LoginErrorLogger(
    private val owner: AnalyticsOwner,
    private val tag: String,
    private val error: Throwable,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Analytics.track(
            owner.components.eventLogger,
            "sk_exception",
            phase = SAY_LOGIN_PHASE_PREFIX + tag,
            code = error.message,
        )
    }

    private companion object {
        const val SAY_LOGIN_PHASE_PREFIX = "say_login:"
    }
}
