/*
 * Stores a value as Gson JSON under a string preference key inside a DataStore edit.
 */
package pellevan.saykit.core

import com.google.gson.Gson

class SavePreferenceLambda(private val key: String, private val value: Any?, private val gson: Gson) : suspend (androidx.datastore.preferences.core.MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: androidx.datastore.preferences.core.MutablePreferences) {
        val prefKey = androidx.datastore.preferences.core.PreferencesKeys.stringKey(key)
        // A null value removes the key, so Gson does not write the JSON text null.
        if (value == null) {
            preferences.remove(prefKey)
        } else {
            val json = gson.toJson(value)
            preferences[prefKey] = json
        }
    }
}
