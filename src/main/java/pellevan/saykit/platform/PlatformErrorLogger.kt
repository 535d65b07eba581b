package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Gives access to the platform's crash service, Firebase Crashlytics, for user ids and log lines.
 */
open class PlatformErrorLogger(
    /** The Crashlytics instance. */
    @JvmField val client: FirebaseCrashlytics,
)
