/*
 * Holds a default timeout of 15 seconds and a string read through StringDecoder.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object TimeoutConstants {
    val TEXT: String = StringDecoder.decode(byteArrayOf(), 166)
    val DEFAULT_TIMEOUT: Duration = 15.toDuration(DurationUnit.SECONDS)
}
