package pellevan.bridge.unity

/** Receives the live server's answer to one `requestLiveServer` call of the game. */
fun interface SayKitBridgeRequestLiveServerCallback {
    fun invoke(response: String)
}
