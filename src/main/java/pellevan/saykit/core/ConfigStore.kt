/*
 * Reads two debug flags from the provided config and stores them; when either is on, it starts
 * collecting the config source's updates into a handler built around this store, whose entries sit
 * in a map guarded by a mutex.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ConfigStore(context: AppComponent3) : ConfigEntryStore, AdController by context {

    private var flags = Debug8Config(false, false)

    private val mutex = Mutex()
    private val entries = mutableMapOf<String, ConfigEntry>()

    suspend fun loadConfig() {
        val provider: ConfigProvider = settings as ConfigProvider
        val config = provider.getConfig()

        val debug8Enabled = FlagChecker.isEnabled(config.debug8)
        val debug8bEnabled = FlagChecker.isEnabled(config.debug8b)

        flags = Debug8Config(debug8Enabled, debug8bEnabled)

        // launchIn starts the collection in scope and returns at once, so loadConfig does not wait
        // for any update.
        if (debug8Enabled || debug8bEnabled) {
            configSource.load(flags)
                .onEach(ConfigUpdateHandler(this))
                .launchIn(scope)
        }
    }

    suspend fun putEntry(entry: ConfigEntry) {
        // A later entry with the same key replaces the earlier one.
        mutex.withLock { entries[entry.key] = entry }
    }
}
