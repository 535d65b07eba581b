/*
 * Wraps a downstream collector and forwards each waterfall input only when the remote config's
 * waterfallCheck is 1 or 5, dropping it silently otherwise.
 */
package pellevan.saykit.analytics

import kotlinx.coroutines.flow.FlowCollector
import pellevan.saykit.core.RemoteConfigStore

internal class WaterfallFilterCollector(
    private val downstream: FlowCollector<WaterfallInput>,
    private val filter: WaterfallFilter
) : FlowCollector<WaterfallInput> {
    override suspend fun emit(value: WaterfallInput) {
        // Looked up before the runtime config is read
        filter.dependencies.configProvider()

        // The flag is read on every emit, so a config change applies from the next value onward.
        val check = RemoteConfigStore.config.params.waterfallCheck

        if (check == 1 || check == 5) {
            downstream.emit(value)
        }
    }

}
