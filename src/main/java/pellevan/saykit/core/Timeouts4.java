/*
 * Holds two constants set once at class load: a default index of 0 and a default timeout of 20
 * seconds.
 */
package pellevan.saykit.core;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class Timeouts4 {
    public static final int DEFAULT_INDEX;
    public static final long DEFAULT_TIMEOUT;

    static {
        DEFAULT_INDEX = 0;
        Duration.Companion companion = Duration.Companion;
        // Kotlin Duration is an inline long, so this field holds the encoded Duration form, not a
        // plain count of milliseconds.
        DEFAULT_TIMEOUT = DurationKt.toDuration(20, DurationUnit.SECONDS);
    }
}
