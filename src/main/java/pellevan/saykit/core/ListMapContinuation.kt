/*
 * Holds the suspended state of ListMapper.mapLists, namely the key list, value list, current key
 * and result. On resume it records the result, sets the top bit of stateBits, and re-enters
 * mapLists with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ListMapContinuation(
    private val owner: ListMapper,
    completion: ContinuationImpl
): ContinuationImpl(completion) {
    var keys: List<*>? = null
    var values: List<*>? = null
    var key: Any?  = null
    var result: Any? = null
    var stateBits = 0

    override fun invokeSuspend(
        result: Result<Any?>
    ): Any? {
        this.result = result
        this.stateBits = stateBits or Int.MIN_VALUE

        return owner.mapLists(this)
    }
}
