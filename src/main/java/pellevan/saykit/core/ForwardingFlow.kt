/*
 * Exposes a MutableSharedFlow of lifecycle events as a plain Flow, so collectors cannot emit into
 * the source.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class ForwardingFlow(private val sourceFlow: MutableSharedFlow<LifecycleEvent>) :
    Flow<LifecycleEvent> {

    override suspend fun collect(collector: FlowCollector<LifecycleEvent>) {
        // A shared flow never completes, so this suspends until the collecting coroutine is
        // cancelled.
        sourceFlow.collect { event ->
            collector.emit(event)
        }
    }
}
