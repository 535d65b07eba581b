package pellevan.saykit.core

/** The kind of trigger that a stored notification holds (column `trigger_type`). */
enum class NotificationType(@JvmField val value: String) {
    TIME_INTERVAL("time_interval"),
    CALENDAR("calendar"),
}
