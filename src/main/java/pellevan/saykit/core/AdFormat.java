/*
 * Enumerates four ad formats, each carrying a key string computed once when the enum is
 * initialized; isNative separates the two native variants from the two banner ones.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AdFormat
{
    BannerBase(StringDecoder.decode(new byte[]{},  93)),
    BannerBidding(StringDecoder.decode(new byte[]{}, 112)),
    NativeBase(StringDecoder.decode(new byte[]{}, 36)),
    NativeBidding(StringDecoder.decode(new byte[]{}, 235));

    public final String key;

    static
    {
        EnumEntriesKt.enumEntries(new AdFormat[] { BannerBase, BannerBidding, NativeBase, NativeBidding });
    }

    private AdFormat(String key)
    {
        this.key = key;
    }

    /**
     * True only for NativeBase and NativeBidding; both banner constants return false.
     */
    public final boolean isNative()
    {
        return this == NativeBase || this == NativeBidding;
    }
}
