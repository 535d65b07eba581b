/*
 * Runs the owner's loader through a channel flow built by CallbackFlowProducer and sends every
 * value into the owner's loadEvents collector, suspending until that flow ends.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.channelFlow

class LoaderFlowCollector(private val owner: LoaderController) {

    suspend fun collect() {
        channelFlow(
            CallbackFlowProducer(owner.loader, owner)
        ).collect(owner.loadEvents)
    }
}
