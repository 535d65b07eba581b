package pellevan.saykit.core

import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onEach

internal class EventForwarder(
    private val host: NativeAdController,
    private val event: Any
) {
    suspend fun forward() {
        val flow = channelFlow(EventProducerLambda(event, host))
            .onEach(EventCollector(host))
        flow.collect(FilteringFlowCollector2(host.events))
    }
}
