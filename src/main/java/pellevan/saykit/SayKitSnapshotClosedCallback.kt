package pellevan.saykit

/**
 * Functional interface called with no arguments when a snapshot closes.
 */
fun interface SayKitSnapshotClosedCallback {
    operator fun invoke()
}
