package pellevan.saykit.core

import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import kotlin.jvm.internal.Ref

/** Opens the debug menu for its triggers ([ShakeDetector], [TripleTapInstaller]). */
class BindConfigManager {
    companion object {
        @JvmStatic
        fun showDebugMenu(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = MenuLaunchFunction(manager, lastLaunch).invoke()

        @JvmStatic
        fun open(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = showDebugMenu(manager, lastLaunch)
    }
}
