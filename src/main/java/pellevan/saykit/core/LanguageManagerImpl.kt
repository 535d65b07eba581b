package pellevan.saykit.core

import android.content.SharedPreferences

/**
 * The game's language as SayKit gives it: the language the game overrode it with (kept in the
 * preferences), else the device's. Its state is the [LanguageHolder]'s, so that the requests that
 * read the holder carry the same language.
 */
class LanguageManagerImpl(@JvmField val dependencies: Dependencies) :
    LanguageHolder(dependencies.preferences, dependencies.systemLanguage.language().state.value) {

    class Dependencies(val preferences: SharedPreferences, val systemLanguage: SystemLanguageProvider)

    private val stored = StringPreference(dependencies.preferences, "language")

    val currentLanguage = LanguageState(state.language)

    /** Keeps [language] as the game's language from now on, in this run and the next. */
    fun overrideLanguage(language: String): Boolean {
        stored.set(language)
        state.language.value = language
        return true
    }
}
