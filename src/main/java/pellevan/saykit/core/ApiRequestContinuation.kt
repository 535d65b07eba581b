/*
 * Holds the paused state of ApiClient.request between suspension points: label records where to
 * resume, result holds the value it resumes with, and the spilled fields keep its locals.
 * invokeSuspend stores the result, sets the resume flag, then calls request again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of ApiClient.request; the sign bit of label marks a resumed call.
internal class ApiRequestContinuation(
    private val client: ApiClient,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var label: Int = 0
    var result: Result<Any?> = Result.success(null)
    var spilledLocal0: Any? = null
    var spilledLocal1: Any? = null
    var spilledLocal2: Any? = null
    var spilledLocal3: Any? = null
    var spilledLocal4: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // Passes null for both arguments and this object as the continuation.
        return client.request(null, null, this)
    }
}
