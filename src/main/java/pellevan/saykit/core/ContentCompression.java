/*
 * Names the content compression schemes GZip, Brotli and ZStd; loading the class also creates its
 * entry list and companion object.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum ContentCompression {
    GZip(1),
    Brotli(2),
    ZStd(3);

    public static final ContentCompressionCompanion Companion;

    static {
        EnumEntriesKt.enumEntries(new ContentCompression[]{GZip, Brotli, ZStd});
        Companion = new ContentCompressionCompanion();
    }

    ContentCompression(int code) {
    }
}
