/*
 * Holds LiveRequestsManager's suspended load state: a saved Long, the resumed result and a label.
 * Each resume stores the result, sets the label's sign bit and re-enters continueLoad.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReturnContinuation(
    val owner: LiveRequestsManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var savedResult: Result<Any?>? = null
    var savedLong: Long = 0L
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        savedResult = result
        label = label or Int.MIN_VALUE
        return owner.continueLoad(this)
    }
}
