/*
 * Forwards only true values downstream; a null or non-Boolean value fails the cast and throws.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFilterCollector(val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value as Boolean) {
            downstream.emit(value)
        }
    }
}
