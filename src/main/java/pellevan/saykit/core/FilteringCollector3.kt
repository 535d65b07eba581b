/*
 * Forwards only ClickEvent values to the downstream collector and silently drops every other
 * value.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class FilteringCollector3(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is ClickEvent) {
            downstream.emit(value)
        }
    }
}
