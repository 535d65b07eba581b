package pellevan.saykit.core

/** When a local notification fires: after a [TimeInterval] or at the times of a [CalendarTrigger]. */
internal sealed class ScheduleRule
