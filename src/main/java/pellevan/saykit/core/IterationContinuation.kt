// ContinuationImpl and Result.value are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds readChunk's progress on chunkReader between suspensions, so readChunk can continue from
 * its saved step.
 */
class IterationContinuation(
    @JvmField val chunkReader: AdManager4,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var state: Any? = null
    var iterator: Iterator<*>? = null
    var current: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit of label and leaves its lower bits as they were, before handing this
        // object back to readChunk.
        label = label or Int.MIN_VALUE
        return chunkReader.readChunk(this)
    }
}
