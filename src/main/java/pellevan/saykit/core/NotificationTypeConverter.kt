package pellevan.saykit.core

/** The type converter that the notifications DAO holds; the DAO maps [NotificationType.value] itself. */
class NotificationTypeConverter
