package pellevan.saykit.core

import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onEach

/**
 * The native ad's event pump ([forward]: [host]'s events of [event]) and the in-play ad loader's
 * debug events to [handler] ([invoke]).
 */
internal class EventForwarder(
    private val host: NativeAdController?,
    private val event: Any?,
    private val handler: AdEventHandler2? = null,
) {
    constructor(handler: AdEventHandler2) : this(null, null, handler)

    suspend fun forward() {
        val host = host ?: return
        val event = event ?: return
        val flow = channelFlow(EventProducerLambda(event, host))
            .onEach(EventCollector(host))
        flow.collect(FilteringFlowCollector2(host.events))
    }

    suspend operator fun invoke(event: DebugEvent) {
        handler?.onEvent(event)
    }
}
