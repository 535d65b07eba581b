/*
 * Forces a config refresh every 15 seconds until the scope stops being active. The first refresh
 * comes only after the first delay.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds

internal class RefreshLoop(
    private val owner: BindConfigManager,
) {
    suspend fun run(scope: CoroutineScope) {
        // If the scope is cancelled during delay, a CancellationException ends the loop as well.
        while (scope.isActive) {
            delay(15.seconds)
            owner.services.configProvider.refresh(force = true)
        }
    }
}
