package pellevan.saykit.core

import pellevan.saykit.SayKitNotificationTokenReceivedCallback

/** The last push token that the messaging service gave, and the game's callback for new ones. */
object NotificationTokenHolder {
    @JvmStatic
    @Volatile
    var token: String? = null

    @JvmStatic
    @Volatile
    var receivedCallback: SayKitNotificationTokenReceivedCallback? = null
}
