/*
 * A schedule rule that holds an interval in seconds, read from JSON key timeInterval.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class TimeInterval(
    @SerializedName("timeInterval") private val intervalInSeconds: Double
) : ScheduleRule() {
    fun getIntervalSeconds() = intervalInSeconds
}
