/*
 * Enumerates purchase, restore, fetch, accept and country-query operations, each paired with a
 * short lowercase label.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum OperationType {
    Purchase("purchase"),
    Restore("restore"),
    FetchProducts("fetch"),
    Accept("accept"),
    FetchConfirmed("fetch confirmed"),
    FetchNonConfirmed("fetch non confirmed"),
    QueryCountry("query country"),
    ;

    /**
     * Label text, which may contain spaces; for example, FetchConfirmed carries "fetch confirmed".
     */
    public final String label;

    static {
        EnumEntriesKt.enumEntries(new OperationType[]{Purchase, Restore, FetchProducts, Accept, FetchConfirmed,
                FetchNonConfirmed, QueryCountry});
    }

    OperationType(String str) {
        this.label = str;
    }
}
