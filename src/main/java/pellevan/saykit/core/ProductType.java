/*
 * Lists the two product types, each with a string value, and exposes them in declaration order
 * through entries.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ProductType {
    Iap(""),
    Reward("reward");
    public static final EnumEntries<ProductType> entries = EnumEntriesKt.enumEntries(values());
    public final String value;

    ProductType(String str) {
        this.value = str;
    }
}
