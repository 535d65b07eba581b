/*
 * Casts the owner's delegate controller to AdLoadController and collects its ad events into an
 * AdEventsCollector bound to the owner.
 */
package pellevan.saykit.core

class FlowCollectLambda(private val owner: RefreshController) {
    suspend operator fun invoke() =
        (owner.delegate.getAdLoadController() as AdLoadController).adEventsFlow.collect(AdEventsCollector(owner))
}
