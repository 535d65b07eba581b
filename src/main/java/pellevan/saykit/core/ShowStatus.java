/*
 * Possible outcomes of a show attempt, each carrying a fixed long code: 0, 1 or 2.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum ShowStatus {
    SkipByPlacement(0L),
    Shown(1L),
    NotShown(2L);

    public final long value;

    static {
        EnumEntriesKt.enumEntries(new ShowStatus[]{SkipByPlacement, Shown, NotShown});
    }

    ShowStatus(long j) {
        this.value = j;
    }
}
