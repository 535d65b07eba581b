/*
 * Two levels, Default with value 1 and Always with value 2, plus an entries list and one shared
 * PacingModes instance.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogLevel3 {
    Default(1),
    Always(2);

    public static final EnumEntries<LogLevel3> entries = EnumEntriesKt.enumEntries(new LogLevel3[]{Default, Always});
    public static final PacingModes pacingModes = new PacingModes();
    public final int value;

    LogLevel3(int i) {
        this.value = i;
    }
}
