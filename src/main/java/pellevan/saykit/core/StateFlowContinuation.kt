/*
 * Carries the suspended state of BindConfigManager.bind, including a MutableStateFlow in param. On
 * resumption it stores the result, flags the label and calls bind again with itself as the
 * continuation; the suppression permits subclassing the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.flow.MutableStateFlow

class StateFlowContinuation(
    val availability: BindConfigManager,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var param: MutableStateFlow<*>? = null

    var result: Any? = null

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sign bit marks a resumption for the owner's state machine
        label = label or Int.MIN_VALUE
        return availability.bind(this as Continuation<EngineController>)
    }
}
