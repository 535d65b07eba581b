/*
 * A Flow that, when collected, collects the source through a FilteredCollector wrapping the
 * downstream collector and the mapper.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransformingFlow<T, R>(private val source: Flow<T>, private val transform: ValueMapper) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        source.collect(FilteredCollector(collector, transform))
    }
}
