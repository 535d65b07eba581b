/*
 * Two failure reasons, each holding a text that StringDecoder produces at class load with its own
 * numeric argument.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum RewardFailure {
    RewardedEmptyFill(StringDecoder.decode(new byte[]{}, 5)),
    InterstitialTimeout(StringDecoder.decode(new byte[]{}, 46));

    public final String text;

    static {
        final RewardFailure[] values = values();
        EnumEntriesKt.enumEntries(values);
    }

    RewardFailure(String str) {
        this.text = str;
    }
}
