/*
 * Exposes a StateFlow of any type as a Flow<Any?> by wrapping the downstream collector in
 * PairMappingCollector; collecting it never completes on its own because a StateFlow never
 * completes.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

class StateFlowAdapter(private val source: StateFlow<*>) : Flow<Any?> {

    override suspend fun collect(
        collector: FlowCollector<Any?>
    ) {
        source.collect(PairMappingCollector(collector))
    }
}
