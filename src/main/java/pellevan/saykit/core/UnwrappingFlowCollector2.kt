/*
 * Maps each emitted ClickEvent to its ad for the downstream collector; a null or non-ClickEvent
 * value makes the cast throw.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class UnwrappingFlowCollector2(
    private val downstream: FlowCollector<Ad>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        downstream.emit((value as ClickEvent).ad)
    }
}
