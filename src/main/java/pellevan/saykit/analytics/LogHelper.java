/*
 * Builds bracketed log lines and writes them to a LogSink only when the sink is enabled, so
 * disabled logging skips formatting entirely. log writes plain lines and logWithError writes error
 * lines. logWithErrorDefaults clears arguments by mask before calling logWithError.
 */
package pellevan.saykit.analytics;

import pellevan.saykit.core.LogSink;
import pellevan.saykit.core.Logger;

public abstract class LogHelper {
    /**
     * For example, tag "Ads", subTag null and message "ok" give "[Ads] ok"; a null tag prints as
     * "[null]".
     */
    public static final String formatTag(String tag, String subTag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("[" + tag + "]");
        if (subTag != null) {
            sb.append("[" + subTag + "]");
        }
        if (message != null) {
            sb.append(" " + message);
        }
        return sb.toString();
    }

    /**
     * Writes nothing while the logger is disabled. The cast means any Logger that is not a
     * LogSink throws ClassCastException.
     */
    public static final void log(Logger logger, String tag, String subTag, String message) {
        LogSink defaultLogger = (LogSink) logger;
        if (defaultLogger.enabled) {
            defaultLogger.log(formatTag(tag, subTag, message));
        }
    }

    public static final void logWithError(Logger logger, String tag, String subTag, String message, Throwable th) {
        LogSink defaultLogger = (LogSink) logger;
        if (defaultLogger.enabled) {
            String formatted = formatTag(tag, subTag, message);
            // A null throwable takes the one-argument logError.
            if (th == null) {
                defaultLogger.logError(formatted);
            } else {
                defaultLogger.logError(formatted, th);
            }
        }
    }

    // Bit 4 of the mask drops the message, bit 8 drops the error.
    public static void logWithErrorDefaults(Logger logger, String tag, String subTag, String message, Throwable th, int mask) {
        // For example, mask 12 clears both, leaving only the tags.
        if ((mask & 4) != 0) {
            message = null;
        }
        if ((mask & 8) != 0) {
            th = null;
        }
        logWithError(logger, tag, subTag, message, th);
    }
}
