/*
 * Shared timeout constants, each a kotlin.time.Duration held in its raw long form.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class Timeouts {
    /**
     * 10s
     */
    public static final long SHORT_TIMEOUT = DurationKt.toDuration(10, DurationUnit.SECONDS);

    /**
     * 15s
     */
    public static final long LONG_TIMEOUT = DurationKt.toDuration(15, DurationUnit.SECONDS);
}
