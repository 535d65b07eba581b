/*
 * Presents a SharedFlow as a plain Flow by forwarding each value to the collector; collection
 * never completes by itself.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

internal class SharedFlowWrapper<T>(val flow: SharedFlow<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        flow.collect { value -> collector.emit(value) }
    }
}
