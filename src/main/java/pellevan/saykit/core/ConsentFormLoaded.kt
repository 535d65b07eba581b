package pellevan.saykit.core

/** A consent form that has loaded and can be shown. */
data class ConsentFormLoaded(val form: GoogleConsentForm)
