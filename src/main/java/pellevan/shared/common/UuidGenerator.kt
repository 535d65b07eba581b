package pellevan.shared.common

import java.util.UUID
import kotlin.random.Random

/**
 * Makes random UUIDs.
 */
class UuidGenerator {
    /** The source of randomness for callers that build their own UUIDs. */
    val random: Random = Random.Default

    /** A new random (version 4) UUID as text. */
    fun generate(): String = UUID.randomUUID().toString()
}
