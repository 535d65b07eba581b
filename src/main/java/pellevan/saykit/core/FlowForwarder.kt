/*
 * Emits one null to the collector for every value the source emits and discards the values, so
 * only the fact and timing of each emission pass on.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FlowForwarder(private val source: Flow<*>) {
    suspend fun forward(collector: FlowCollector<Nothing?>) {
        source.collect { collector.emit(null) }
    }
}
