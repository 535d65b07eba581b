/*
 * Holds timeout defaults of one second (short) and ten seconds (long), and a flag that defaults to
 * zero.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object TimeoutDefaults {
    const val DEFAULT_FLAG: Int = 0
    val SHORT_TIMEOUT: Duration = 1.toDuration(DurationUnit.SECONDS)
    val LONG_TIMEOUT: Duration = 10.toDuration(DurationUnit.SECONDS)
}
