/*
 * Builds the debug items on the context held by the view model's settings and publishes them to
 * its items flow.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

class DebugItemsLoader(
    private val viewModel: DebugInfoViewModel,
) {
    suspend fun run() {
        viewModel.itemsFlow.value = withContext((viewModel.settings as DispatcherHolder).contextFlow.value) {
            DebugItemsBuilder(viewModel).run()
        }
    }
}
