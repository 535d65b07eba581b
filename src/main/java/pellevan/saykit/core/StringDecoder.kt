package pellevan.saykit.core

/**
 * Stand-in for the SDK's string decoder: the SDK keeps its own strings encoded and reads them
 * through [decode]. This stand-in decodes nothing; it gives the same opaque token for the same
 * arguments, made from the key, so equal keys still match each other.
 */
object StringDecoder {
    @JvmStatic
    fun decode(bytes: ByteArray, key: Int): String = "#$key"
}

/** The same decoder under the names that other parts of the SDK call it by. */
typealias StringCipher = StringDecoder
typealias ObfuscatedStrings = StringDecoder
typealias ByteDecoder = StringDecoder
typealias EncodedStrings = StringDecoder
typealias StringCodec = StringDecoder

/** The same decoder as the short name that some parts call it by. */
object ba2 {
    fun a(bytes: ByteArray, key: Int): String = StringDecoder.decode(bytes, key)
}
