/*
 * Formats bracketed tag lines and writes them to a LogSink-backed logger, but only while that sink
 * is enabled.
 */
package pellevan.saykit.core;

public abstract class LogUtils {
    /**
     * For ("Ads", "load", "ok") returns "[Ads][load] ok"; a null subTag drops the second bracket,
     * and a null message drops both the space and the text.
     */
    public static final String formatLogMessage(String tag, String subTag, String message) {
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

    public static final void log(Logger logger, String tag, String subTag, String message) {
        LogSink logSink = (LogSink) logger;
        // Checking enabled first skips the string building when logging is off; the logger must be
        // a LogSink or the cast fails.
        if (logSink.enabled) {
            logSink.log(formatLogMessage(tag, subTag, message));
        }
    }

    public static final void log(Logger logger, String tag, String subTag, String message, Throwable th) {
        LogSink logSink = (LogSink) logger;
        if (logSink.enabled) {
            String formatted = formatLogMessage(tag, subTag, message);
            // A null throwable uses the single-argument error call instead of passing null on.
            if (th == null) {
                logSink.error(formatted);
            } else {
                logSink.error(formatted, th);
            }
        }
    }

    // Bit 4 of the mask drops the message, bit 8 drops the throwable.
    public static void log$default(Logger logger, String tag, String subTag, String message, Throwable th, int mask) {
        log(logger, tag, subTag, (mask & 4) != 0 ? null : message, (mask & 8) != 0 ? null : th);
    }
}
