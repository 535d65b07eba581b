/*
 * Passes to a downstream collector only the emitted values that are LegacyCallbacks and silently
 * drops every other value.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringFlowCollector2(private val downstream: FlowCollector<LegacyCallbacks>) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // The type check also narrows value, so downstream receives it as LegacyCallbacks without
        // a cast.
        if (value is LegacyCallbacks) {
            downstream.emit(value)
        }
    }
}
