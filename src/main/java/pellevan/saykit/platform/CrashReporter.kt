package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sends the SDK's own errors to Crashlytics. */
open class CrashReporter(@JvmField val client: FirebaseCrashlytics) {
    fun recordException(throwable: Throwable) {
        client.recordException(throwable)
    }
}

typealias PlatformErrorReporter = CrashReporter
