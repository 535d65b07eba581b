/*
 * Supplies a settings store that is created lazily from the stored mode, and exposes the storage
 * of the injected provider.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableSharedFlow

class SettingsProvider(
    storageProvider: ComponentGraph,
    appComponent: ComponentGraph,
): SettingsHost, StorageProvider2 {
    private val storageProvider: StorageProvider2 = storageProvider
    private val appComponent: AppComponent4 = appComponent
    /**
     * One extra buffer slot lets a single emit return without waiting for slow collectors.
     */
    private val eventFlow = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    /**
     * The store is built on first access, so the mode is read only at that moment.
     */
    private val lazyStore = lazy { createStore() }
    override val storage get() = storageProvider.storage

    companion object {
        // Falls back to the default store when the stored mode is unknown
        private fun SettingsProvider.createStore(): SettingsStore {
            val mode = Mode.fromCode(storageProvider.storage.mode) ?: return DefaultSettingsStore()
            return BindConfigManager(
                core = mode,
                eventFlow = eventFlow,
                appComponent = appComponent,
            )
        }
    }
}
