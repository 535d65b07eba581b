package pellevan.saykit.core

/** Emits [ReconfirmationEvent] on the owner's shared flow. */
internal class SharedFlowEmitterLambda(private val owner: BillingReconfirmationScheduler) {
    suspend operator fun invoke(value: Boolean) {
        owner.events.emit(ReconfirmationEvent)
    }
}
