/*
 * Holds the suspended state of KeyValueStore.fetch: the key and value kept across a suspension,
 * the resumed result and a label. Resuming re-enters fetch with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KeyValueContinuation(
    val owner: KeyValueStore,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedValue: String? = null
    var savedKey: String? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit to mark a resumption and keeps the lower label bits.
        label = label or Int.MIN_VALUE
        return owner.fetch(null, this)
    }
}
