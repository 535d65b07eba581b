/*
 * Defines the two ad kinds, Interstitial and Rewarded, each with a display name and a numeric code
 * (0 and 1), plus a shared helper and a Kotlin entries list for iterating both.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdType {

    Interstitial(StringDecoder.decode(new byte[]{}, 157), 0),
    Rewarded(StringDecoder.decode(new byte[]{}, 59), 1);

    public static final AdTypeHelper helper;
    public static final EnumEntries allTypes = EnumEntriesKt.enumEntries(new AdType[]{Interstitial, Rewarded});

    public final String displayName;
    public final int code;

    AdType(String str, int i) {
        this.displayName = str;
        this.code = i;
    }

    static {
        helper = new AdTypeHelper();
    }
}
