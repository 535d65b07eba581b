package pellevan.shared.common

import kotlin.random.Random

/**
 * Makes random alphanumeric ids.
 */
class IdGenerator {
    /** A random id of [length] characters from [A-Za-z0-9]. */
    fun generate(length: Int): String =
        buildString(length) {
            repeat(length) { append(ALPHABET[Random.nextInt(ALPHABET.length)]) }
        }

    private companion object {
        const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
