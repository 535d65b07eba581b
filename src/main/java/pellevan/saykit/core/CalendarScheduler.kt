/*
 * Walks from the local midnight of now one day at a time up to two years ahead; on a day whose
 * year, month and day match the trigger, it tries hours and then minutes in ascending order and
 * returns the first time later than now. A part out of range gives a failed Result, because the
 * checks run inside runCatching.
 */
package pellevan.saykit.core

import java.util.Calendar

/** Finds the next time of a [CalendarTrigger] in the device's time zone. */
internal class CalendarScheduler : ExtensionMarker {

    /**
     * The first matching time after [now], or null when there is none within two years; a failure
     * when a part is out of its range.
     */
    @JvmName("nextTriggerTime")
    fun nextTriggerTime(now: Long, trigger: CalendarTrigger): Result<Long?> = runCatching {
        with(trigger) {
            require(month == null || month in 1..12) { "month $month" }
            require(day == null || day in 1..31) { "day $day" }
            require(hour == null || hour in 0..23) { "hour $hour" }
            require(minute == null || minute in 0..59) { "minute $minute" }
            require(second == null || second in 0..59) { "second $second" }
        }
        val end = now + MAX_DELAY_MS
        // Starting at today's midnight lets the rest of today match; times not after now are
        // passed over below.
        val day = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        while (day.timeInMillis <= end) {
            if ((trigger.year == null || trigger.year == day.get(Calendar.YEAR)) &&
                (trigger.month == null || trigger.month == day.get(Calendar.MONTH) + 1) &&
                (trigger.day == null || trigger.day == day.get(Calendar.DAY_OF_MONTH))
            ) {
                for (hour in trigger.hour?.let { listOf(it) } ?: (0..23)) {
                    for (minute in trigger.minute?.let { listOf(it) } ?: (0..59)) {
                        val time = (day.clone() as Calendar).apply {
                            set(Calendar.HOUR_OF_DAY, hour)
                            set(Calendar.MINUTE, minute)
                            set(Calendar.SECOND, trigger.second ?: 0)
                        }.timeInMillis
                        // Example: hour 9 alone and now 10:30: today's 09:00 to 09:59 are not
                        // after now, so tomorrow's 09:00:00 is returned.
                        if (time > now) return@runCatching time.takeIf { it <= end }
                    }
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        null
    }

    companion object {
        /**
         * 730 days of 24 hours, in milliseconds.
         */
        const val MAX_DELAY_MS = 63072000000L
    }
}
