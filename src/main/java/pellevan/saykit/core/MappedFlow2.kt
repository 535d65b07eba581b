/*
 * A cold flow: each collect runs source once, passing the downstream collector and mapper wrapped
 * in a FilteringCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow2(
    private val source: SourceFlow,
    private val mapper: StartupController
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(FilteringCollector(collector, mapper))
    }
}
