/*
 * Enumerates the two load modes, Direct and Deferred.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum LoadMode {
    Direct,
    Deferred;

    static {
        EnumEntriesKt.enumEntries(values());
    }

    private LoadMode() {

    }
}
