package pellevan.saykit.core

import okio.Buffer

/** Compresses a text, as [GzipCompressor] does. */
interface Compressor {
    fun compress(text: String): ByteArray
}

/** Compresses a buffer, as [ZstdCompressor] does. */
interface BufferCompressor {
    fun compress(buffer: Buffer): Buffer
}
