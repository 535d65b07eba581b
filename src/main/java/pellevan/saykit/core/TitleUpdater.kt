/*
 * Sets the owner fragment's toolbar title to each collected string, so collection must run on the
 * main thread while the binding exists.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.FlowCollector

class TitleUpdater(private val owner: DebugListFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        owner.binding.toolbar.setTitle(value)
    }
}
