/*
 * Exposes a delegate's storage, network, logger, config and scope, reading them from the delegate
 * on every access. It can also launch a session action in the delegate's scope unless a debug flag
 * disables launching.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SessionScopeHolder(
    delegate: AppComponent3,
) : SessionComponent7,
    SessionProvider {

    private val delegate: SessionProvider = delegate

    override val storage: Storage
        get() = delegate.storage

    override val network: Logger
        get() = delegate.network

    override val logger: Analytics
        get() = delegate.logger

    fun launchUnlessDisabled() {
        if (FlagChecker.isTrue(DebugSettingsHolder.settings.launchDisabled())) return

        // Each call launches a new coroutine, so repeated calls start the action again.
        scope.launch {
            ScopeLaunchAction(this@SessionScopeHolder).invoke()
        }
    }

    override val config: DebugSettings
        get() = delegate.config

    override val scope: CoroutineScope
        get() = delegate.scope
}
