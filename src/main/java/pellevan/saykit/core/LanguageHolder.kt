package pellevan.saykit.core

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

/** The game's language: the stored language code, else the device's ([systemLanguage]). */
open class LanguageHolder(preferences: SharedPreferences, systemLanguage: String) : LanguageManager {
    @JvmField
    val state = State(MutableStateFlow(StringPreference(preferences, "language").value ?: systemLanguage))

    class State(@JvmField val language: MutableStateFlow<String>)
}
