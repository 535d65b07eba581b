package pellevan.saykit.core

import android.content.SharedPreferences
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow

/** The game's language: the stored language code, else the device's. */
class LanguageHolder(preferences: SharedPreferences) : LanguageManager {
    @JvmField
    val state = State(MutableStateFlow(StringPreference(preferences, "language").value ?: Locale.getDefault().language))

    class State(@JvmField val language: MutableStateFlow<String>)
}
