/*
 * When invoked, this launches the debug menu in the manager's coroutine scope, passing the shared
 * lastLaunch holder, and returns without waiting for it.
 */
package pellevan.saykit.core

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import pellevan.saykit.feature.debug.manager.DebugManagerImpl

class MenuLaunchFunction(
    val manager: DebugManagerImpl,
    val lastLaunch: Ref.LongRef,
): Function0<Unit> {
    override fun invoke() {
        manager.dependencies.scope.launch { manager.launchMenu(lastLaunch) }
    }
}
