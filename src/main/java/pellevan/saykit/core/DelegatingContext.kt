/*
 * Wraps an AppComponent3, forwarding its members to the delegate, and adds a loading flag plus a
 * refresh that reads the current enabled flag and applies it.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class DelegatingContext(
    private val delegate: AppComponent3,
) : AppComponent3 by delegate,
    AppComponent2 {
    val loading = MutableStateFlow(false)
    suspend fun refreshState() {
        // The flag is read in the caller's coroutine, but applyFlagState runs in a newly launched
        // one, so refreshState returns without waiting for it.
        val enabled = ConfigRepository.default.flags.current().isEnabled
        scope.launch {
            applyFlagState(enabled)
        }
    }
}
