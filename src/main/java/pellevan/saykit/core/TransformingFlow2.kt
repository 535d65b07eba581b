/*
 * Wraps a source flow so that each collection routes its items through a TransformingCollector
 * built with the given AdPlayerController.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TransformingFlow2<T>(
    private val source: Flow<T>,
    private val transform: AdPlayerController,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(TransformingCollector(collector, transform))
    }
}
