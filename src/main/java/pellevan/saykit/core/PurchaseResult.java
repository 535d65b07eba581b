/*
 * Lists three purchase outcomes, Buy, Replace and InsufficientBalance, each with a decoded message
 * string set when the class loads.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PurchaseResult {
    Buy(StringDecoder.decode(new byte[] { }, 190)),
    Replace(StringDecoder.decode(new byte[] { }, 158)),
    InsufficientBalance(StringDecoder.decode(new byte[] { }, 30));

    static {
        EnumEntriesKt.enumEntries(values());
    }

    public final String message;

    private PurchaseResult(final String message) {
        this.message = message;
    }
}
