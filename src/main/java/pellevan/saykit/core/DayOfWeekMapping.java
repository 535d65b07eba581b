/*
 * Builds a lookup table from each DayOfWeek ordinal to a switch index, numbering Sunday 1 through
 * Saturday 7.
 */
package pellevan.saykit.core;

import java.time.DayOfWeek;

public abstract class DayOfWeekMapping {
    public static final int[] $SwitchMap$java$time$DayOfWeek;

    static {
        // The array is sized by the enum's length, so every day has a slot; any slot left
        // unassigned stays 0.
        int[] mapping = new int[DayOfWeek.values().length];
        try {
            // Each assignment is guarded by NoSuchFieldError, so a missing constant leaves its
            // slot at 0 instead of failing class initialization. For example, MONDAY has ordinal 0
            // and gets 2.
            mapping[DayOfWeek.SUNDAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.MONDAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.TUESDAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.WEDNESDAY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.THURSDAY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.FRIDAY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[DayOfWeek.SATURDAY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$java$time$DayOfWeek = mapping;
    }
}
