package pellevan.saykit.core

import android.content.SharedPreferences

/** A String kept in [SharedPreferences] under [key]; null when nothing is stored. */
class StringPreference(private val preferences: SharedPreferences, private val key: String) {
    @JvmField
    var value: String? = preferences.getString(key, null)

    fun set(value: String?) {
        this.value = value
        preferences.edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }
}

typealias PersistedString = StringPreference
