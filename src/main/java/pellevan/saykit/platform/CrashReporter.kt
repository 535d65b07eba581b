package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sends the SDK's own errors to Crashlytics. */
class CrashReporter(val client: FirebaseCrashlytics) {
    fun recordException(throwable: Throwable) {
        client.recordException(throwable)
    }
}

typealias PlatformErrorReporter = CrashReporter
