/*
 * Suspends for the given duration, then runs the action; cancellation during the wait skips it.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.delay

class DelayedAction(
    private val delayDuration: Duration,
    private val action: () -> Unit
) {
    suspend fun invoke() {
        delay(delayDuration)
        action()
    }
}
