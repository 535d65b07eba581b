/*
 * Presents a Boolean state flow as a Flow of SayAppContainer. Each collect wraps the caller's
 * collector in BooleanFilterCollector and collects the source.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class FlowWrapper(flow: MutableStateFlow<Boolean>) : Flow<SayAppContainer> {
    val source: Flow<Boolean> = flow

    override suspend fun collect(collector: FlowCollector<SayAppContainer>) {
        source.collect(BooleanFilterCollector(collector))
    }
}
