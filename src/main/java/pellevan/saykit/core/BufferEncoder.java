/*
 * Serializes ad records into an okio Buffer in a compact binary layout. writeRecord writes a
 * seconds timestamp and a one-byte quarter-hour zone offset, then fourteen zero bytes, then every
 * field in a fixed order through writeVarInt, writeString and writeUuid. Integers get a width tag
 * (0, 2, 4, 8 or 16) followed by the magnitude; strings are a byte length then UTF-8 bytes;
 * identifiers get a format tag so hex-form ones are packed into raw bytes. Integers are written as
 * absolute values, so their sign is not stored.
 */
package pellevan.saykit.core;

import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import okio.Buffer;

public final class BufferEncoder implements RecordWriter {
    /**
     * Writes a width tag, then the magnitude in the smallest of 1, 2, 4 or 8 bytes; e.g. -300
     * writes tag 4 and then the short 300. Zero writes only the tag byte 0.
     */
    public final void writeVarLong(Buffer buffer, long j) {
        long abs = Math.abs(j);
        if (abs == 0L) {
            buffer.writeByte(0);
        } else if (abs <= 255) {
            buffer.writeByte(2);
            buffer.writeByte((int) abs);
        } else if (abs <= 65535) {
            buffer.writeByte(4);
            buffer.writeShort((int) abs);
        } else if (abs <= 4294967295L) {
            buffer.writeByte(8);
            buffer.writeInt((int) abs);
        } else {
            buffer.writeByte(16);
            buffer.writeLong(abs);
        }
    }

    public final void writeRecord(Buffer buffer, AdRecord adRecord) {
        long timestampMillis = adRecord.timestampMillis();
        long zoneOffsetMillis = adRecord.zoneOffsetMillis();
        Duration.Companion companion = Duration.Companion;
        // The offset is divided by 15 minutes in milliseconds (900000); e.g. +5:30 is 19800000 ms,
        // which gives 22.
        int inWholeMilliseconds = (int) (zoneOffsetMillis / Duration.getInWholeMilliseconds_impl(DurationKt.toDuration(15, DurationUnit.MINUTES)));
        // Negative offsets are stored as magnitude plus 100 so they fit one non-negative byte;
        // e.g. -3:00 gives -12, which is stored as 112.
        if (inWholeMilliseconds < 0) {
            inWholeMilliseconds = Math.abs(inWholeMilliseconds) + 100;
        }
        // Integer division drops the millisecond part, so the timestamp is stored in whole
        // seconds.
        buffer.writeInt((int) (timestampMillis / 1000));
        buffer.writeByte(inWholeMilliseconds);
        // With the 4-byte time and the offset byte, these zeros make the header a fixed 19 bytes.
        for (int i2 = 0; i2 < 14; i2++) {
            buffer.writeByte(0);
        }
        // Fields carry no tags or names, so this call order is the layout itself; a reader must
        // consume them in the same sequence.
        writeVarInt(buffer, adRecord.bundleId());
        writeString(buffer, adRecord.appVersion());
        writeString(buffer, adRecord.osVersion());
        writeString(buffer, adRecord.deviceModel());
        writeString(buffer, adRecord.country());
        writeString(buffer, adRecord.language());
        writeString(buffer, adRecord.carrier());
        writeString(buffer, adRecord.networkType());
        writeString(buffer, adRecord.manufacturer());
        writeUuid(buffer, adRecord.userId());
        writeUuid(buffer, adRecord.installId());
        writeUuid(buffer, adRecord.sdkUuid());
        writeUuid(buffer, adRecord.gameId());
        writeUuid(buffer, adRecord.deviceUuid());
        writeString(buffer, adRecord.adType());
        writeString(buffer, adRecord.placement());
        writeString(buffer, adRecord.adUnitId());
        writeString(buffer, adRecord.creativeId());
        writeString(buffer, adRecord.campaign());
        writeString(buffer, adRecord.auctionId());
        writeString(buffer, adRecord.adProvider());
        writeString(buffer, adRecord.errorCode());
        // detail is cut to its first 1000 chars; null passes through and writeString encodes it
        // the same way as an empty string.
        String detail = adRecord.detail();
        if (detail != null) {
            detail = StringsKt.take(detail, 1000);
        }
        writeString(buffer, detail);
    }

    /**
     * Same tagging as writeVarLong but capped at the 4-byte form; e.g. 70000 writes tag 8 and then
     * a 4-byte int.
     */
    public static void writeVarInt(Buffer buffer, int i) {
        int abs = Math.abs(i);
        if (abs == 0) {
            buffer.writeByte(0);
        } else if (abs <= 255) {
            buffer.writeByte(2);
            buffer.writeByte(abs);
        } else if (abs <= 65535) {
            buffer.writeByte(4);
            buffer.writeShort(abs);
        } else {
            buffer.writeByte(8);
            buffer.writeInt(abs);
        }
    }

    /**
     * The length prefix is the UTF-8 byte count, not the char count, so "é" gets length 2. Null
     * and empty both encode as the single byte 0.
     */
    public static void writeString(Buffer buffer, String str) {
        if (str == null || str.length() == 0) {
            writeVarInt(buffer, 0);
            return;
        }
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        bytes.getClass();
        writeVarInt(buffer, bytes.length);
        buffer.write(bytes);
    }

    /**
     * Writes a one-byte format tag: 255 for null or empty, 0 to 5 for the recognised formats, and
     * 254 followed by a writeString for anything else.
     */
    public static void writeUuid(Buffer buffer, String str) {
        UuidFormat uuidFormat;
        if (str == null || str.length() == 0) {
            buffer.writeByte(255);
            return;
        }
        if (StringsKt.equals(str, "", true)) {
            uuidFormat = UuidFormat.ShortZeros;
        } else if (StringsKt.equals(str, "", true)) {
            uuidFormat = UuidFormat.LongZeros;
        } else {
            int length = str.length();
            // A hex form has 32 digits, or 36 chars with dashes at indexes 8, 13, 18 and 23
            // (8-4-4-4-12 groups).
            boolean dashed = length == 36;
            boolean valid = dashed || length == 32;
            boolean hasUpper = false;
            boolean hasLower = false;
            // The loop stops as soon as valid turns false.
            for (int i = 0; valid && i < length; i++) {
                char c = str.charAt(i);
                if (dashed && (i == 8 || i == 13 || i == 18 || i == 23)) {
                    if (c != '-') {
                        valid = false;
                    }
                } else if (!Character.isDigit(c)) {
                    if ('a' <= c && c < 'g') {
                        hasLower = true;
                    } else if ('A' <= c && c < 'G') {
                        hasUpper = true;
                    } else {
                        valid = false;
                    }
                }
            }
            // Mixed-case or malformed input falls back to the raw string encoding
            if (!valid || (hasUpper && hasLower)) {
                uuidFormat = null;
            } else if (dashed) {
                uuidFormat = hasUpper ? UuidFormat.UppercaseDash : UuidFormat.LowercaseDash;
            } else {
                uuidFormat = hasUpper ? UuidFormat.UppercaseNoDash : UuidFormat.LowercaseNoDash;
            }
        }
        // Case numbers come from WhenMappings applied to the enum ordinal; a null format maps to
        // -1 and takes the default branch.
        switch (uuidFormat == null ? -1 : WhenMappings.$EnumSwitchMapping$0[uuidFormat.ordinal()]) {
            case 1:
                buffer.writeByte(0);
                return;
            case 2:
                buffer.writeByte(1);
                return;
            case 3:
                buffer.writeByte(2);
                // The tag byte, 19 padding bytes and 16 packed bytes make 36 bytes.
                for (int i3 = 0; i3 < 19; i3++) {
                    buffer.writeByte(0);
                }
                writeHexBytes(buffer, str);
                return;
            case 4:
                buffer.writeByte(3);
                // The tag byte, 15 padding bytes and 16 packed bytes make 32 bytes.
                for (int i4 = 0; i4 < 15; i4++) {
                    buffer.writeByte(0);
                }
                writeHexBytes(buffer, str);
                return;
            case 5:
                buffer.writeByte(4);
                for (int i5 = 0; i5 < 19; i5++) {
                    buffer.writeByte(0);
                }
                writeHexBytes(buffer, str);
                return;
            case 6:
                buffer.writeByte(5);
                for (int i6 = 0; i6 < 15; i6++) {
                    buffer.writeByte(0);
                }
                writeHexBytes(buffer, str);
                return;
            default:
                // Malformed or mixed-case input, such as a 32-char string holding both 'a' and
                // 'B', lands here.
                buffer.writeByte(254);
                writeString(buffer, str);
                return;
        }
    }

    /**
     * Packs hex digits in pairs, high nibble first, skipping dashes; e.g. "1f" writes 0x1F. A
     * digit left unpaired at the end is not written, and a non-hex char makes digitToInt throw.
     */
    public static final void writeHexBytes(Buffer buffer, String str) {
        Integer valueOf = null;
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (charAt != '-') {
                int digitToInt = CharsKt.digitToInt(charAt, 16);
                if (valueOf == null) {
                    valueOf = Integer.valueOf(digitToInt);
                } else {
                    buffer.writeByte((valueOf.intValue() << 4) | digitToInt);
                    valueOf = null;
                }
            }
        }
    }
}
