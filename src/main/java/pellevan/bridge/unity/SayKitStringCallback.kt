package pellevan.bridge.unity

/** Receives one answer of the SDK as a string (JSON for the purchase calls). */
fun interface SayKitStringCallback {
    fun invoke(value: String)
}
