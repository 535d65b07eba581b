/*
 * Holds a fifteen-second Kotlin Duration, kept in its packed long form.
 */
package pellevan.saykit.core;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class LongTimeouts {

    public static final long timeout = DurationKt.toDuration(15, DurationUnit.SECONDS);
}
