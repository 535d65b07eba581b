package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

/**
 * Lists four priority modes. Each carries a label that StringDecoder decodes once, when the enum
 * class is initialized.
 */
public enum PriorityMode {
    NothingElse(StringDecoder.decode(new byte[]{}, 148)), HighestRevenue(StringDecoder.decode(new byte[]{}, 120)), Priority(StringDecoder.decode(new byte[]{}, 12)), Double(StringDecoder.decode(new byte[]{}, 241));

    public final String label;

    static {
        EnumEntriesKt.enumEntries(new PriorityMode[]{NothingElse, HighestRevenue, Priority, Double});
    }

    private PriorityMode(String label) {
        this.label = label;
    }
}
