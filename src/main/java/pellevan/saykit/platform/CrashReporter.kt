package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics
import pellevan.saykit.core.ErrorLoggerProvider

/** Sends the SDK's own errors to Crashlytics. */
open class CrashReporter(@JvmField val client: FirebaseCrashlytics) : ErrorLoggerProvider {
    /** Crashlytics' log, sent with the next report. */
    val logger: FirebaseCrashlytics get() = client

    fun report(throwable: Throwable) = recordException(throwable)

    fun recordException(throwable: Throwable) {
        client.recordException(throwable)
    }
}

typealias PlatformErrorReporter = CrashReporter
