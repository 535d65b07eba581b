/*
 * Collects StateFlowAdapter3 and forwards each value to the given collector through
 * ActivityFlowCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FlowForwardLambda(private val source: StateFlowAdapter3) : suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>) {
        source.collect(ActivityFlowCollector(collector))
    }
}
