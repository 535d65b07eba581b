package pellevan.saykit.core

/** One scheduled notification, a row of the table `notifications`; [trigger] is the trigger's JSON. */
data class NotificationEntity(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val message: String?,
    @JvmField val deeplink: String?,
    @JvmField val icon: String?,
    @JvmField val recurring: Boolean,
    @JvmField val triggerType: NotificationType,
    @JvmField val trigger: String,
    @JvmField val addedAt: Long,
    @JvmField val lastTriggerTime: Long?,
    @JvmField val nextTriggerTime: Long?,
)
