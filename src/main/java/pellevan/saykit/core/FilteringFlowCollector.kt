/*
 * Passes only FilteredEvent values to the downstream collector and drops every other value, null
 * included.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FilteringFlowCollector(
    private val downstream: FlowCollector<FilteredEvent>,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is FilteredEvent) downstream.emit(value)
    }
}
