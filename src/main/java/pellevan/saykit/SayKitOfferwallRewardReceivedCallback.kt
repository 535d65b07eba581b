package pellevan.saykit

fun interface SayKitOfferwallRewardReceivedCallback {
    /** Receives each reward that the offerwall grants, as JSON. */
    fun onOfferwallRewardReceived(json: String)
}
