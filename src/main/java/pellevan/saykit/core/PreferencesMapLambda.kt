/*
 * Reads one snapshot of the DataStore chosen by the PaymentType and returns it as a key-to-value
 * map. first() takes the current value and stops collecting.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class PreferencesMapLambda(
    private val owner: ArgTypeViewModel,
    private val prefsName: PaymentType
) : suspend (CoroutineScope) -> Map<Preferences.Key<*>, Any> {
    override suspend fun invoke(scope: CoroutineScope): Map<Preferences.Key<*>, Any> =
        (owner.repository as DataStoreProvider).store(prefsName)
            .data
            .first()
            .asMap()
}
