/*
 * Wraps an upstream flow so that every collection passes through a DownstreamCollector built
 * around the caller's collector.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CollectorFlow<T>(
    private val upstream: Flow<T>,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) = upstream.collect(DownstreamCollector(collector))
}
