package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

/**
 * Resumes owner.runLocked at its saved label. mutex carries the lock object across the suspension,
 * and result carries the resumed value.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal class MutexLockContinuation2(
    @JvmField val owner: ConfigRepository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField
    var mutex: Mutex? = null
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the owner's state machine that this is a resumed call.
        this.label = this.label or Int.MIN_VALUE
        return owner.runLocked(this)
    }
}
