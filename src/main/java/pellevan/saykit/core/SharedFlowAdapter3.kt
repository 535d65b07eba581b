package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

// Exposes a shared flow only as a plain Flow<T>, wrapping each collector
internal class SharedFlowAdapter3<T : Any>(
    upstream: SharedFlow<T>
) : Flow<T> {

    private val upstream: Flow<T> = upstream

    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(CollectorWrapper(collector))
    }
}
