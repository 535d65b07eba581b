// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import okhttp3.HttpUrl

/**
 * Keeps the suspended state of ConfigRepository.fetch, with slots for a URL and a name; when
 * resumed it stores the result, sets the sign bit of label, and calls fetch again with null
 * arguments, zero and itself.
 */
internal class HttpUrlContinuation(private val host: ConfigRepository, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var url: HttpUrl? = null
    var name: String? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return host.fetch(null, null, 0L, this)
    }
}
