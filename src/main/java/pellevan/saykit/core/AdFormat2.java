/*
 * Enumerates four ad formats, each carrying a string value that StringDecoder produces once at
 * class load, with a different numeric argument per constant.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdFormat2 {
    Banner(StringDecoder.decode(new byte[]{}, 18)),
    Interstitial(StringDecoder.decode(new byte[]{}, 195)),
    Rewarded(StringDecoder.decode(new byte[]{}, 52)),
    InPlay(StringDecoder.decode(new byte[]{}, 127));

    public final String value;

    static {
        final AdFormat2[] values = values();
        EnumEntriesKt.enumEntries(values);
    }

    AdFormat2(String str) {
        this.value = str;
    }
}
