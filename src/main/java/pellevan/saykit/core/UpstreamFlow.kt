/*
 * Collects the upstream flow through a BooleanFlowCollector that wraps the downstream collector.
 * The upstream restarts for each collection.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UpstreamFlow(
    private val upstream: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(BooleanFlowCollector(collector))
    }
}
