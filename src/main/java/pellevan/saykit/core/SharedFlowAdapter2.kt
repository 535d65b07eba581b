/*
 * Exposes a MutableSharedFlow as a plain Flow, wrapping each downstream collector in a
 * ForwardingCollector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class SharedFlowAdapter2(
    value: MutableSharedFlow<Any?>
) : Flow<Any?> {
    /**
     * Typed as Flow so this class cannot emit into it.
     */
    private val source: Flow<Any?> = value

    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(ForwardingCollector(collector))
    }
}
