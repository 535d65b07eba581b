/*
 * Exposes an upstream SourceFlow as a Flow, handing each collector to it wrapped in a
 * ForwardingCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(val upstream: SourceFlow) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) = upstream.collect(ForwardingCollector(collector))
}
