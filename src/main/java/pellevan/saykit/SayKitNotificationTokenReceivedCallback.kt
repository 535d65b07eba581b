package pellevan.saykit

fun interface SayKitNotificationTokenReceivedCallback {
    /** Receives the push token each time one is received; an implementation is called like a function. */
    operator fun invoke(token: String)
}
