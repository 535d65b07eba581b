/*
 * Holds shared timing constants as Kotlin durations packed into longs: a 10 second retry delay, a
 * 15 second load timeout and a 5 second poll interval, plus an int state fixed at zero.
 */
package pellevan.saykit.core;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class Timeouts3 {

    public static final int initialState;
    public static final long retryDelay;
    public static final long loadTimeout;
    public static final long pollInterval;

    static {
        initialState = 0;
        Duration.Companion companion = Duration.Companion;
        retryDelay = DurationKt.toDuration(10, DurationUnit.SECONDS);
        loadTimeout = DurationKt.toDuration(15, DurationUnit.SECONDS);
        pollInterval = DurationKt.toDuration(5, DurationUnit.SECONDS);
    }
}
