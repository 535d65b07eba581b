/*
 * Turns each DataStore preferences snapshot into the stored say_pay_environment string and emits
 * it downstream.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.FlowCollector

internal class PayEnvironmentPreferenceCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null when the key has never been written, and that null is still emitted.
        val environment = value[stringPreferencesKey("say_pay_environment")]
        downstream.emit(environment)
    }
}
