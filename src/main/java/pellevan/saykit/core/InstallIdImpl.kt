package pellevan.saykit.core

import android.content.SharedPreferences

/** The advertising id (idfa) kept in the analytics preferences; null until one is stored. */
class InstallIdImpl(preferences: SharedPreferences) : InstallId {
    @JvmField
    val idfa: String? = StringPreference(preferences, "advertising_id").value
}
