/*
 * Starts LogoutRunner in a new coroutine on the logout handler's host scope; run returns without
 * waiting for it to finish.
 */
package pellevan.saykit.core

import kotlinx.coroutines.launch

internal class LaunchAction(private val owner: LogoutHost) {
    suspend fun run() {
        val it = owner.controller.value.logoutHandler
        it.host.scope().launch {
            LogoutRunner(it)(this)
        }
    }
}
