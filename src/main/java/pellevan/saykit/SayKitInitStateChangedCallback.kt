package pellevan.saykit

fun interface SayKitInitStateChangedCallback {
    /**
     * Receives each new init state, in order; an implementation is called like a function.
     */
    operator fun invoke(state: SayKitInitState)
}
