/*
 * Holds StateHandler.process's suspended state: a saved CountConfig, the last resumed value and a
 * label. Resuming stores the result's value, sets the label's sign bit and re-enters process.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

class StateContinuation(
    val owner: StateHandler,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var savedState: CountConfig? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return owner.process(null, this)
    }
}
