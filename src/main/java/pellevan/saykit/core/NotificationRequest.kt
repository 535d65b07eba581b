/*
 * Gson model of one notification: id, title, optional message, icon and deep link, whether it
 * repeats, plus a calendar trigger and a time-interval trigger, each nullable.
 */
package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

internal data class NotificationRequest(

    @SerializedName("id")
    val id: String,

    @SerializedName("title")
    val title: String,

    @SerializedName("message")
    val message: String?,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("deepLink")
    val deeplink: String?,

    @SerializedName("repeats")
    val isRecurring: Boolean,

    @SerializedName("calendarTrigger")
    val calendarTrigger: CalendarTrigger?,

    @SerializedName("timeIntervalTrigger")
    val timeIntervalTrigger: TimeInterval?,
)
