package pellevan.shared.util

import kotlin.coroutines.cancellation.CancellationException

/** Lets a coroutine's cancellation through a catch-all. */
fun Throwable.throwIfCancel() {
    if (this is CancellationException) throw this
}
