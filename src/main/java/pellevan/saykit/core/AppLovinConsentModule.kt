package pellevan.saykit.core

/** AppLovin MAX among the ad SDKs that [ConsentGranter] hands the user's consent to. */
class AppLovinConsentModule
