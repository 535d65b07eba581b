// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import pellevan.saykit.SayKit

/**
 * Keeps the suspended state of SayKit.hideConsole: when resumed it stores the result, sets the
 * sign bit of label while keeping its lower bits, and calls hideConsole again with itself as the
 * continuation.
 */
internal class HideConsoleContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var arg0: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return SayKit.hideConsole(this)
    }
}
