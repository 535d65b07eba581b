package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/**
 * Fires at the next local date and time whose given parts match (month 1-12, day 1-31, hour 0-23);
 * a part left out matches any value, and a left-out second is 0.
 */
internal data class CalendarTrigger(
    @SerializedName("year") val year: Int?,
    @SerializedName("month") val month: Int?,
    @SerializedName("day") val day: Int?,
    @SerializedName("hour") val hour: Int?,
    @SerializedName("minute") val minute: Int?,
    @SerializedName("second") val second: Int?,
) : ScheduleRule()
