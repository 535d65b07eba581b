package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class TimeoutDefaults {
    public static final int DEFAULT_FLAG = 0;
    public static final long SHORT_TIMEOUT;
    public static final long LONG_TIMEOUT;

    static {
        SHORT_TIMEOUT = DurationKt.toDuration(1, DurationUnit.SECONDS);
        LONG_TIMEOUT = DurationKt.toDuration(10, DurationUnit.SECONDS);
    }
}
