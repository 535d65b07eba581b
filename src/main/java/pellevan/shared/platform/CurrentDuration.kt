package pellevan.shared.platform

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** The time since the device booted, which keeps running while the app sleeps. */
class CurrentDuration {
    val value: Duration
        get() = SystemClock.elapsedRealtime().milliseconds
}
