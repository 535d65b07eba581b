package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File

/** One config the debug menu's config screen offers: its app version and its file. */
data class LanguageItem(val language: String, val subtitle: String)

/**
 * The remote configs stored per app version in [configDir], which the config screen chooses
 * from; choosing one has [configManager] take it over.
 */
class LocalizationStore(private val configDir: File, private val configManager: RemoteConfigManager) {
    val selectedLanguage = MutableStateFlow<String?>(null)

    fun loadLanguages(): List<LanguageItem> =
        configDir.listFiles().orEmpty()
            .filter { it.name.startsWith("remote_config_") && it.name.endsWith(".json") }
            .map { LanguageItem(it.name.removePrefix("remote_config_").removeSuffix(".json"), it.path) }
            .sortedBy { it.language }

    suspend fun selectLanguage(language: String) {
        selectedLanguage.value = language
        configManager.migrateFrom(language)
    }
}
