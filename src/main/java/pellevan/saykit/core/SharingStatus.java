/*
 * Lists four sharing states. entries exposes them as an EnumEntries list in declaration order, so
 * Shared is first and Unspecified is last.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SharingStatus {
    Shared,
    NotShared,
    VerificationRequired,
    Unspecified;

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(new SharingStatus[]{Shared, NotShared, VerificationRequired, Unspecified});
}
