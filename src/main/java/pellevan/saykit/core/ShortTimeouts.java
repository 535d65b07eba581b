/*
 * Holds a five-second Kotlin Duration, kept in its packed long form.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class ShortTimeouts {

    public static final long timeout = DurationKt.toDuration(5, DurationUnit.SECONDS);
}
