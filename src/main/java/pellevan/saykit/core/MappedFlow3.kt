/*
 * Exposes a mutable state flow as a plain flow whose values pass through an AgeCheckingCollector
 * built with the given mapper.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

internal class MappedFlow3(
    source: MutableStateFlow<Any?>,
    private val mapper: AgeManager,
) : Flow<Any?> {
    /**
     * The upcast hides the mutable type from this class.
     */
    private val source: Flow<Any?> = source

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect call wraps its own collector.
        source.collect(AgeCheckingCollector(collector, mapper))
    }
}
