/*
 * Maps a string key to a paired string, or to null when the key has no pair. The lookup lives in a
 * static companion function, and the class body declares no instance members of its own. Each key
 * and each value comes from a decode call that runs at lookup time.
 */
package pellevan.saykit.core

internal class KeyMapper : KeyMapperApi {

    companion object {

        // Returns the value paired with the given key, or null when the key has none.
        @JvmStatic
        fun map(key: String): String? {
            // Branches are tested from top to bottom. Each test decodes its key on every call, so
            // a key that matches nothing decodes all 22 keys before returning null. If two keys
            // decoded to equal strings, only the earlier branch could ever match.
            return when (key) {
                // A value is decoded only for the branch that matched.
                ObfuscatedStrings.decode(byteArrayOf(), 240) -> ObfuscatedStrings.decode(byteArrayOf(), 146)
                ObfuscatedStrings.decode(byteArrayOf(), 125) -> ObfuscatedStrings.decode(byteArrayOf(), 138)
                ObfuscatedStrings.decode(byteArrayOf(), 170) -> ObfuscatedStrings.decode(byteArrayOf(), 38)
                ObfuscatedStrings.decode(byteArrayOf(), 102) -> ObfuscatedStrings.decode(byteArrayOf(), 162)
                ObfuscatedStrings.decode(byteArrayOf(), 96) -> ObfuscatedStrings.decode(byteArrayOf(), 20)
                ObfuscatedStrings.decode(byteArrayOf(), 93) -> ObfuscatedStrings.decode(byteArrayOf(), 112)
                ObfuscatedStrings.decode(byteArrayOf(), 36) -> ObfuscatedStrings.decode(byteArrayOf(), 235)
                ObfuscatedStrings.decode(byteArrayOf(), 39) -> ObfuscatedStrings.decode(byteArrayOf(), 244)
                ObfuscatedStrings.decode(byteArrayOf(), 40) -> ObfuscatedStrings.decode(byteArrayOf(), 179)
                ObfuscatedStrings.decode(byteArrayOf(), 177) -> ObfuscatedStrings.decode(byteArrayOf(), 147)
                ObfuscatedStrings.decode(byteArrayOf(), 220) -> ObfuscatedStrings.decode(byteArrayOf(), 10)
                ObfuscatedStrings.decode(byteArrayOf(), 129) -> ObfuscatedStrings.decode(byteArrayOf(), 231)
                ObfuscatedStrings.decode(byteArrayOf(), 248) -> ObfuscatedStrings.decode(byteArrayOf(), 22)
                ObfuscatedStrings.decode(byteArrayOf(), 188) -> ObfuscatedStrings.decode(byteArrayOf(), 84)
                ObfuscatedStrings.decode(byteArrayOf(), 192) -> ObfuscatedStrings.decode(byteArrayOf(), 255)
                ObfuscatedStrings.decode(byteArrayOf(), 78) -> ObfuscatedStrings.decode(byteArrayOf(), 167)
                ObfuscatedStrings.decode(byteArrayOf(), 28) -> ObfuscatedStrings.decode(byteArrayOf(), 201)
                ObfuscatedStrings.decode(byteArrayOf(), 68) -> ObfuscatedStrings.decode(byteArrayOf(), 185)
                ObfuscatedStrings.decode(byteArrayOf(), 174) -> ObfuscatedStrings.decode(byteArrayOf(), 100)
                ObfuscatedStrings.decode(byteArrayOf(), 43) -> ObfuscatedStrings.decode(byteArrayOf(), 144)
                ObfuscatedStrings.decode(byteArrayOf(), 86) -> ObfuscatedStrings.decode(byteArrayOf(), 11)
                ObfuscatedStrings.decode(byteArrayOf(), 15) -> ObfuscatedStrings.decode(byteArrayOf(), 33)
                else -> null
            }
        }
    }
}
