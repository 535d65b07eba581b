/*
 * Continuation object that remembers its own progress and re-enters source.collect when resumed.
 * Its fields hold the resume result, a step label and three saved values, so one call can pick up
 * where an earlier suspended one stopped.
 */
package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectContinuation8(
    private val source: UpstreamFlow,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var savedState: Any? = null
    var savedReceiver: Any? = null
    var savedArgument: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The OR sets the sign bit of label and keeps its low bits. For example, 2 becomes
        // Int.MIN_VALUE + 2, so the step number still fits in the low bits.
        this.label = label or Int.MIN_VALUE
        return source.collect(null, this)
    }
}
