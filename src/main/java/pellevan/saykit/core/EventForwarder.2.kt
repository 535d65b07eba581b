package pellevan.saykit.core

class EventForwarder(
    private val handler: AdEventHandler2,
) {
    suspend operator fun invoke(event: DebugEvent) {
        handler.onEvent(event)
    }
}
