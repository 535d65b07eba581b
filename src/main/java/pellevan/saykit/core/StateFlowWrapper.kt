/*
 * Exposes a MutableStateFlow only as a Flow, wrapping each caller's collector in a
 * StateFlowCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class StateFlowWrapper<T>(private val upstream: MutableStateFlow<T?>) : Flow<T?> {
    override suspend fun collect(collector: FlowCollector<T?>) {
        upstream.collect(StateFlowCollector(collector))
    }
}
