package pellevan.saykit.core

import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import pellevan.saykit.SayKitLocalization

/**
 * The game's texts: the localization files that come with the remote config (`localizations`, one
 * per language), stored beside the config and looked up in the [prioritizedLanguages]. A text's
 * values replace its placeholders `{0}` to `{4}`.
 */
class LocalizationImpl(@JvmField val dependencies: Dependencies) : LocalizationService, LocalizationHelper {
    class Dependencies(val languageManager: LanguageManager, val directories: DirectoriesImpl, val gson: Gson)

    @Volatile
    private var texts: Map<String, Map<String, String>> = emptyMap()

    private val paths = MutableSharedFlow<Set<String>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The paths of the stored localization files, a set each time a config brings them. */
    val localizationPaths: Flow<Set<String>> = paths

    /** The languages a text is looked up in, in order: the current language, then the default one. */
    val prioritizedLanguages: Set<String>
        get() = linkedSetOf((dependencies.languageManager as LanguageManagerImpl).currentLanguage.code, DEFAULT_LANGUAGE)

    override fun get(key: String, val1: String?, val2: String?, val3: String?, val4: String?, val5: String?): SayKitLocalization {
        val languages = prioritizedLanguages
        for (language in languages) {
            var text = texts[language]?.get(key) ?: continue
            listOf(val1, val2, val3, val4, val5).forEachIndexed { i, value ->
                if (value != null) text = text.replace("{$i}", value)
            }
            return if (language == languages.first()) SayKitLocalization.Translated(text) else SayKitLocalization.Default(text)
        }
        return SayKitLocalization.NotFound(key)
    }

    fun has(key: String): Boolean = get(key, null, null, null, null, null) !is SayKitLocalization.NotFound

    /** Stores each localization of a new config in its file and takes its texts. */
    internal fun update(localizations: List<LocalizationDto>) {
        val dir = dependencies.directories.configDir
        val files = localizations.mapTo(LinkedHashSet()) { localization ->
            File(dir, "localization_${localization.language}.json").also { it.writeText(dependencies.gson.toJson(localization)) }.absolutePath
        }
        texts = localizations.associate { it.language to it.data }
        paths.tryEmit(files)
    }

    companion object {
        const val DEFAULT_LANGUAGE = "en"
    }
}
