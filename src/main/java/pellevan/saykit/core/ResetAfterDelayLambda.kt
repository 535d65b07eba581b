/*
 * After waiting delayMillis, clears the reference, marks the state inactive and then calls
 * onReset. Cancelling during the delay skips all three.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class ResetAfterDelayLambda(private val delayMillis: Long, private val state: StorageEnvironment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        kotlinx.coroutines.delay(delayMillis)
        state.reference.set(null)
        state.isActive.value = false
        state.onReset.invoke()
    }
}
