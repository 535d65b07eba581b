// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the suspended state of BillingController.queryPurchase in six untyped slots; when resumed
 * it stores the result, sets the sign bit of label, and calls queryPurchase again with three nulls
 * and itself.
 */
internal class PurchaseContinuation(private val host: BillingController, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var p1: Any? = null
    var p2: Any? = null
    var p3: Any? = null
    var p4: Any? = null
    var p5: Any? = null
    var p6: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return host.queryPurchase(null, null, null, this)
    }
}
