package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Separates in-app purchases from subscriptions. Each constant carries a label equal to its name,
 * and ENTRIES lists both constants in declaration order.
 */
public enum PurchaseType {
    InApp("InApp"), Subscription("Subscription");

    public static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(new PurchaseType[]{PurchaseType.InApp, PurchaseType.Subscription});
    public final String label;

    private PurchaseType(String label) {
        this.label = label;
    }
}
