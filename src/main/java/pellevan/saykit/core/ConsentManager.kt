package pellevan.saykit.core

/** The user's GDPR consent. */
interface ConsentManager {
    fun gdprConsent(): Boolean

    suspend fun revokeConsent()
}
