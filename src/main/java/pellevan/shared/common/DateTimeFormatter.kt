package pellevan.shared.common

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats points in time as UTC date and time text.
 */
class DateTimeFormatter {
    /** Formats [epochMillis] (milliseconds since 1970-01-01 UTC), like "2024-05-17 12:03:59 UTC". */
    fun format(epochMillis: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(epochMillis))
    }
}
