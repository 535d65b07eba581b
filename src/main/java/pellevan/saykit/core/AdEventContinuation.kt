/*
 * Stores the suspended state of OfflinePopupHost.execute and, on resumption, records the result,
 * flags the label and calls execute again with null sessions, false and itself as the
 * continuation. The file-level suppression permits extending the internal ContinuationImpl and
 * reading Result.value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AdEventContinuation(
    val availability: OfflinePopupHost,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var token: Any? = null
    var session: Any? = null
    var config: Any? = null
    var useToken: Boolean = false
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sign bit marks a resumption for the owner's state machine
        label = label or Int.MIN_VALUE
        return availability.execute(null as Session3?, null as Session3?, false, this as Continuation<Session3>)
    }
}
