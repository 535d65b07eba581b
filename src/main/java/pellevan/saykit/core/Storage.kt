/*
 * Holds persisted settings that are read once from storage.json when the object is first
 * initialized, and exposes them as read-only properties. Loading runs cleanup first, then reads
 * the file and deserializes it with Gson. A read or parse failure is logged, tracked as an
 * analytics event and reported, and the values fall back to StorageData defaults. setConsentGiven
 * signals on changes, and a coroutine launched at the end of loading runs saveOnChange.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pellevan.shared.util.trimOrNullIfBlank

internal object Storage {
    private val storageFile = File(ServiceLocator.directories.dir.value, "storage.json")

    /**
     * With no replay and one extra slot that drops the oldest signal, tryEmit never suspends or
     * fails. Several quick changes collapse into one pending signal while the collector is busy.
     */
    val changes = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    var enabled: Boolean = false
        private set
    var token: String? = null
        private set
    var consentGiven: Boolean = false
        private set
    var reviewed: Boolean = false
        private set
    var optedOut: Boolean = false
        private set
    var clientKey: String? = null
        private set
    /**
     * Only version has a synchronized getter, so reading it takes the same lock on Storage as
     * setConsentGiven.
     */
    var version: Int? = null
        @Synchronized get
        private set

    private fun load() {
        ServiceLocator.cleaner.cleanup()
        val json = if (storageFile.exists()) {
            runCatching {
                // The existence check is repeated inside runCatching because the file may
                // disappear after the outer check. A missing file then yields null, which is not
                // treated as an error.
                if (storageFile.exists()) storageFile.readText(Charsets.UTF_8) else null
            }.onFailure { error ->
                ServiceLocator.logger.logError("[Storage][readFile]", error)
                ServiceLocator.analytics.trackEvent(
                    "sk_exception",
                    source = "[Storage][readFile]",
                    message = error.message,
                )
                ServiceLocator.crashReporter.report(error)
            }.getOrNull()
        } else {
            null
        }
        val data = json?.let { text ->
            runCatching {
                ServiceLocator.json.gsonProvider.gson()
                    .fromJson<StorageData>(text, object : TypeToken<StorageData>() {}.type)
            }.onFailure { error ->
                ServiceLocator.logger.logError("[Storage][deserializeData]", error)
                ServiceLocator.analytics.trackEvent(
                    "sk_exception",
                    source = "[Storage][deserializeData]",
                    message = error.message,
                )
                ServiceLocator.crashReporter.report(error)
            }.getOrNull()
        }
        (data ?: StorageData()).let {
            enabled = it.isEnabled
            token = it.token.trimOrNullIfBlank()
            consentGiven = it.isConsentGiven
            reviewed = it.isReviewed
            clientKey = it.clientKey.trimOrNullIfBlank()
            optedOut = it.isOptedOut
            version = it.version
        }
        // saveOnChange is launched on the app scope with the configured dispatcher, so load
        // returns without waiting for it.
        ServiceLocator.appScope.launch(ServiceLocator.dispatchers.dispatcher) {
            saveOnChange()
        }
    }

    /**
     * The emit tells any collector of changes that consent was updated. Because of the buffer
     * setup, the emit succeeds even when no collector is active.
     */
    @Synchronized
    fun setConsentGiven(value: Boolean) {
        consentGiven = value
        changes.tryEmit(Unit)
    }

    /**
     * The init block comes after the property initializers, so storageFile and changes exist
     * before load uses them. Moving it above them would break loading.
     */
    init {
        load()
    }
}
