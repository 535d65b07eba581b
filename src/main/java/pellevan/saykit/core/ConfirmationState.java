/*
 * Lists three confirmation outcomes, each with a fixed integer code from 1 to 3.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConfirmationState {
    Confirmed(1),
    NotConfirmed(2),
    ConfirmationFailed(3);

    /**
     * Entries are listed in declaration order: Confirmed, NotConfirmed, ConfirmationFailed.
     */
    public static final EnumEntries entries = EnumEntriesKt.enumEntries(new ConfirmationState[]{Confirmed, NotConfirmed, ConfirmationFailed});

    public final int code;

    ConfirmationState(int code) {
        this.code = code;
    }
}
