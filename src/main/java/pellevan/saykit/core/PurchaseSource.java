/*
 * Three purchase source values, Payment, WebShop and Unknown, in that ordinal order.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PurchaseSource {
    Payment,
    WebShop,
    Unknown;

    static {
        EnumEntriesKt.enumEntries(new PurchaseSource[]{Payment, WebShop, Unknown});
    }

    PurchaseSource() {
    }
}
