package pellevan.saykit.core

import java.util.zip.GZIPInputStream

/**
 * Turns an event's JSON into the body stored in EVENTS and back: the body is gzip of the JSON, so
 * the bodies of a batch, put one after the other, are one gzip stream of the events.
 */
class EventPayloadCodec(private val compressor: Compressor) {
    fun encode(payload: String): ByteArray? = runCatching { compressor.compress(payload) }.getOrNull()

    fun decode(bytes: ByteArray): String? =
        runCatching { GZIPInputStream(bytes.inputStream()).use { it.readBytes().decodeToString() } }.getOrNull()
}
