/*
 * Fills in Kotlin-style default arguments before calling Analytics.log$default; each bit of the
 * mask i marks an argument that is left at its default.
 */
package pellevan.saykit.core;

public abstract class LogHelper {

    public static void logException$default(Analytics analytics, String str, Throwable th, int i) {
        if ((i & 2) != 0) th = null;
        Analytics.log$default(analytics, "sk_exception", null, false, null, null, null, 0L, 0L, 0L, str, th != null ? th.getMessage() : null, null, 4098);
    }

    public static void logDebug$default(Analytics analytics, String str, long j, long j2, String str2, String str3, int i) {
        long j3 = 0;
        // Bit 32 zeroes the first long and bit 64 zeroes the second. For example, i = 32 | 256
        // logs 0, j2 and a null str2, while str3 is kept.
        if ((i & 32) == 0) j3 = j;
        if ((i & 64) != 0) j2 = 0;
        Analytics.log$default(analytics, str, LogLevel.Debug, false, null, null, null, j3, j2, 0L, (i & 256) != 0 ? null : str2, (i & 512) != 0 ? null : str3, null, 4096);
    }

    public static void logVerbose$default(Analytics analytics, String str, String str2, String str3, int i) {
        Analytics.log$default(analytics, str, LogLevel.Verbose, false, null, null, null, 0L, 0L, 0L, (i & 256) != 0 ? null : str2, (i & 512) != 0 ? null : str3, null, 4096);
    }
}
