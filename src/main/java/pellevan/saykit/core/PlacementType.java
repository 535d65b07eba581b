/*
 * Two placement kinds, Availability and Show, with ordinals 0 and 1.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PlacementType {
    Availability,
    Show;

    static {
        EnumEntriesKt.enumEntries(new PlacementType[]{Availability, Show});
    }
}
