/*
 * Wraps one event and suspends to emit it on the owner's events flow.
 */
package pellevan.saykit.core

class EmitEventLambda(
    private val owner: EventEmitter,
    private val event: AdEvent
) {
    suspend operator fun invoke() = owner.events.emit(event)
}
