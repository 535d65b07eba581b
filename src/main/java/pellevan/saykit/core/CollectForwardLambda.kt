/*
 * Collects the source into the given collector, wrapped in a WrappedFlowCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

suspend fun collectForward(source: WrappedFlow, collector: FlowCollector<Any?>) {
    source.collect(WrappedFlowCollector(collector))
}
