/*
 * Keeps the state of a suspended flow.collect call: the outcome, a label and three untyped slots.
 * On resume it stores the Result, marks the label and calls collect again with a null first
 * argument and itself as continuation, so collect can carry on from the saved label.
 */
package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class CollectContinuation7(
    @JvmField val flow: CollectableFlow,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the owner's state machine that this is a resumed call.
        this.label = this.label or Int.MIN_VALUE
        return this.flow.collect(null, this)
    }
}
