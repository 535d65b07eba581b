package pellevan.saykit

fun interface SayKitRequestLiveServerCallback {
    /** Receives the live server's answer to one request; empty when there is none. */
    operator fun invoke(response: String)
}
