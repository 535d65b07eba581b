package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import kotlin.jvm.internal.Ref

/**
 * The debug menu's opener for its triggers ([ShakeDetector], [TripleTapInstaller]), and the binder
 * of a config version of the debug config server to this device ([BindVersionAction]).
 */
class BindConfigManager(val core: Core) {
    class Core(
        val logger: Logger,
        val environmentEndpoint: DebugConfigApi,
        val configProvider: RemoteConfigManagerImpl,
    )

    /** The config version last bound to this device. */
    val mutableVersion = MutableStateFlow<String?>(null)

    suspend fun getConfigVersions(): List<String> = core.environmentEndpoint.getConfigVersions()

    suspend fun bindConfig(version: String): Boolean = BindVersionAction(this, version).invoke()

    companion object {
        @JvmStatic
        fun showDebugMenu(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = MenuLaunchFunction(manager, lastLaunch).invoke()

        @JvmStatic
        fun open(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = showDebugMenu(manager, lastLaunch)
    }
}
