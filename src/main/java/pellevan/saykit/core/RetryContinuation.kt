package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Re-enters owner.sync on resume. label records where sync stopped, and result holds the resumed
 * value.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class RetryContinuation(
    @JvmField val owner: RetryManager,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the owner's state machine that this is a resumed call.
        this.label = this.label or Int.MIN_VALUE
        return owner.sync(this)
    }
}
