/*
 * Exposes a mutable shared flow only as a plain Flow, so holders can collect but not emit.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class SharedFlowAdapter(flow: MutableSharedFlow<Any?>) : Flow<Any?> {
    val sharedFlow: Flow<Any?> = flow

    /**
     * Each collection wraps the collector in a SharedFlowCollector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        sharedFlow.collect(SharedFlowCollector(collector))
    }
}
