package pellevan.saykit.core

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import kotlin.jvm.internal.Ref

/** One config version that the debug menu's config screen offers. */
data class LanguageItem(val language: String, val subtitle: String)

/**
 * The debug menu's opener for its triggers ([ShakeDetector], [TripleTapInstaller]), and the binder
 * of a config version of the debug config server to this device ([BindVersionAction]), which the
 * config screen ([LanguageListViewModel]) chooses from.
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

    /** The config screen's rows: the server's config versions, none when they can't be fetched. */
    suspend fun loadLanguages(): List<LanguageItem> = try {
        getConfigVersions().map { LanguageItem(it, "") }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        emptyList()
    }

    companion object {
        @JvmStatic
        fun showDebugMenu(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = MenuLaunchFunction(manager, lastLaunch).invoke()

        @JvmStatic
        fun open(manager: DebugManagerImpl, lastLaunch: Ref.LongRef) = showDebugMenu(manager, lastLaunch)
    }
}
