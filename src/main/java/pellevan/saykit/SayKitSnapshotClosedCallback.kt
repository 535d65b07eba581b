package pellevan.saykit

interface SayKitSnapshotClosedCallback {
    /**
     * Takes no arguments; an implementation is called like a function.
     */
    operator fun invoke()
}
