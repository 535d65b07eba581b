package pellevan.saykit.platform

import com.google.firebase.crashlytics.FirebaseCrashlytics
import pellevan.saykit.core.ErrorLoggerProvider

/** Sends the SDK's own errors to Crashlytics. Its parts read [client] also as [crashlytics]. */
open class CrashReporter(@JvmField val client: FirebaseCrashlytics) : ErrorLoggerProvider {
    @JvmField
    val crashlytics: FirebaseCrashlytics = client

    /** Crashlytics' log, sent with the next report. */
    val logger: FirebaseCrashlytics get() = client

    fun recordException(throwable: Throwable) {
        client.recordException(throwable)
    }

    override fun report(error: Throwable) = recordException(error)
}

typealias PlatformErrorReporter = CrashReporter
