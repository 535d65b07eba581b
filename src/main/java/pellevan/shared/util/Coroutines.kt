package pellevan.shared.util

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.cancellation.CancellationException

/**
 * Rethrows the throwable when it is a [CancellationException], so that a catch-all handler
 * doesn't swallow the cancellation of its coroutine.
 */
fun Throwable.throwIfCancel() {
    if (this is CancellationException) throw this
}

/**
 * Throws [CancellationException] when the calling coroutine is no longer active.
 */
suspend fun checkIsActive() {
    currentCoroutineContext().ensureActive()
}
