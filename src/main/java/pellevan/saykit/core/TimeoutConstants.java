package pellevan.saykit.core;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class TimeoutConstants {
    public static final String TEXT = StringDecoder.decode(new byte[]{}, 166);
    public static final long DEFAULT_TIMEOUT;

    static {
        Duration.Companion companion = Duration.Companion;
        DEFAULT_TIMEOUT = DurationKt.toDuration(15, DurationUnit.SECONDS);
    }
}
