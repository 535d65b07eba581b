package pellevan.saykit.core

/** Hands the user's consent on to the ad SDKs; [ConsentGranter] does it. */
interface ConsentSource {
    fun grantConsent()
}
