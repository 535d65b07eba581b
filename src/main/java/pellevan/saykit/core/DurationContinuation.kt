/*
 * Holds the suspended state of an OfflineAdController.reportWatchTime call: its result, delay and
 * state bits. On resume it stores the result, sets the top bit of stateBits, and re-enters
 * reportWatchTime with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DurationContinuation(
    private val owner: OfflineAdController,
    completion: Continuation<Any?>
): ContinuationImpl(completion) {
    var result: Any? = null
    var delay: Long = 0
    var stateBits = 0

    override fun invokeSuspend(
        result: Result<Any?>
    ): Any? {
        this.result = result
        this.stateBits = stateBits or Int.MIN_VALUE

        return owner.reportWatchTime(this)
    }
}
