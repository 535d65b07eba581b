package pellevan.saykit

fun interface SayKitDeepLinkReceivedCallback {
    /** Receives each deep link that opened the game, as its URI. */
    operator fun invoke(deepLink: String)
}
