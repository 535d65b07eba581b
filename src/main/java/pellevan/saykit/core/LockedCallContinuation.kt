/*
 * Keeps the suspended state of a call that takes a Mutex; on resume it stores the result, sets the
 * sign bit of label and calls owner.acquire again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

internal class LockedCallContinuation(
    private val owner: LockedCallOwner,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var label: Int = 0
    var mutexResult: Any? = null
    var lock: Mutex? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.acquire(null, this)
    }
}
