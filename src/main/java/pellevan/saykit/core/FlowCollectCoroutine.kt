/*
 * Collects the impression source into the given collector, wrapped in an UnwrappingFlowCollector,
 * and suspends until the source finishes.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FlowCollectCoroutine(
    private val source: ImpressionSource
) {
    suspend fun invoke(rawCollector: FlowCollector<SayEvent>) {
        source.collect(UnwrappingFlowCollector(rawCollector))
    }
}
