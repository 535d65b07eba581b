/*
 * Handles a FinishedEvent that arrives while the controller is idle with no loaded ads: it cancels
 * any pending job and replaces it with a refresh launched on the context scope.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class EventCollector3(
    val session: AdLoadController,
) : FlowCollector<LoadState> {

    override suspend fun emit(value: LoadState) {
        if (value is FinishedEvent && !session.isLoading && session.allLoadedAds.isEmpty()) {
            session.pendingJob?.cancel()
            session.pendingJob = session.context.scope.launch {
                session.refreshAdsAfterFinish()
            }
        }
    }
}
