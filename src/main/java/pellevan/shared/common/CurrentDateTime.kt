package pellevan.shared.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The device's current local date and time as text.
 */
class CurrentDateTime {
    /** The current local time, like "2024-05-17 14:03:59". */
    val value: String
        get() = SimpleDateFormat(PATTERN, Locale.US).format(Date())

    /** The current local time with the zone offset, like "2024-05-17T14:03:59+0200". */
    val valueWithTimezone: String
        get() = SimpleDateFormat(PATTERN_WITH_TIMEZONE, Locale.US).format(Date())

    private companion object {
        const val PATTERN = "yyyy-MM-dd HH:mm:ss"
        const val PATTERN_WITH_TIMEZONE = "yyyy-MM-dd'T'HH:mm:ssZ"
    }
}
