/*
 * Lists the three compression codecs, GZip, Brotli and ZStd, and builds the enum's entry list and
 * companion object when the class loads.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum CompressionCodec {
    GZip(1),
    Brotli(2),
    ZStd(3);

    public static final CompressionCodecCompanion Companion;

    static {
        EnumEntriesKt.enumEntries(new CompressionCodec[]{GZip, Brotli, ZStd});
        Companion = new CompressionCodecCompanion();
    }

    CompressionCodec(int code) {
    }
}
