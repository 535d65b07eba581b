package pellevan.saykit.feature.ad

import android.os.SystemClock

/** Provides the monotonic and calendar time used by ad code. */
internal class AdClock {
    /** Monotonic elapsed time since boot, in milliseconds. */
    fun now(): Long = SystemClock.elapsedRealtime()
    /** Full UTC days since 1970-01-01. */
    fun day(): Long = System.currentTimeMillis() / 86_400_000L
}
