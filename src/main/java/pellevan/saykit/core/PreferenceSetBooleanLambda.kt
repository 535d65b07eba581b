/*
 * Edit block for a preferences DataStore that writes the given flag under boolean key KEY_2.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

class PreferenceSetBooleanLambda(private val enabled: Boolean) {
    operator fun invoke(p: MutablePreferences) {
        p[booleanPreferencesKey("KEY_2")] = enabled
    }
}
