/*
 * Keeps the suspended state of FlowEmitter.emit: label marks where to resume, and the spill fields
 * hold locals across suspensions.
 */
package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlowEmitContinuation(
    enclosingClass: FlowEmitter,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    val owner: FlowEmitter = enclosingClass
    @JvmField
    var spill0: Any? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var spill1: Any? = null
    @JvmField
    var spill2: Any? = null
    @JvmField
    var spill3: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks a resumption, so emit continues with this object instead of
        // creating a new one.
        this.label = this.label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}
