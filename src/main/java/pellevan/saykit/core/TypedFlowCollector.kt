/*
 * Forwards only TypedEvent values to the downstream collector and drops all others, including
 * null.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class TypedFlowCollector(
    private val downstream: FlowCollector<TypedEvent>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is TypedEvent) downstream.emit(value)
    }
}
