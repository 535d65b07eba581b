package pellevan.saykit.core

import android.util.Log

/**
 * Writes the SDK's log lines to the Android log under one tag while [enabled]. Its parts call
 * the levels by several names: log, write, info, logInfo and i write info lines; debug and d, warn, w, warning and
 * logWarning, error and logError the other levels.
 */
open class LogSink(@JvmField var enabled: Boolean) : Logger {
    /** Whether the user's consent has been given and the consent form's answer is in. */
    @Volatile
    var consentEnabled: Boolean = false


    fun log(message: String) = info(message)

    fun write(message: String) = info(message)

    fun logInfo(message: String) = info(message)

    fun i(message: () -> String) = info(message())

    fun info(message: String) {
        if (enabled) Log.i(tag, message)
    }

    fun debug(message: String) {
        if (enabled) Log.d(tag, message)
    }

    fun warn(message: String) {
        if (enabled) Log.w(tag, message)
    }

    fun logWarning(message: String) = warn(message)

    fun warning(message: String) = warn(message)

    fun w(message: String) = warn(message)

    fun d(message: String, throwable: Throwable? = null) {
        if (enabled) Log.d(tag, message, throwable)
    }

    fun error(message: String) {
        if (enabled) Log.e(tag, message)
    }

    fun error(message: String, throwable: Throwable?) {
        if (enabled) Log.e(tag, message, throwable)
    }

    fun logError(message: String) = error(message)

    fun logError(message: String, throwable: Throwable?) = error(message, throwable)

    companion object {
        @JvmStatic
        val tag: String = "SayKit"
    }
}

/** The same logger under the name that other parts cast to. */
typealias LoggerImpl = LogSink
