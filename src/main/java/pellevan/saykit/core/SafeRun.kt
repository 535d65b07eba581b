package pellevan.saykit.core

import android.util.Log
import pellevan.saykit.util.NetworkError
import pellevan.shared.util.throwIfCancel

/** Runs [block] and logs, instead of throwing, whatever it fails with (cancellation goes on). */
inline fun safeRun(block: () -> Unit) {
    try {
        block()
    } catch (error: Throwable) {
        error.throwIfCancel()
        Log.w(LogSink.tag, "[safeRun]", error)
    }
}

/** A lost connection or an unexpected server answer: worth a retry, not a crash report. */
val Throwable.isIgnorable: Boolean
    get() = this is NetworkError || ThrowableUtils.isNetworkError(this)
