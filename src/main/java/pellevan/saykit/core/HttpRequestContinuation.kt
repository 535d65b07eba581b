/*
 * Keeps the suspended state of ApiClient.execute, whose untyped fields are available to execute
 * for holding values between steps. On resumption it saves the result, flags the label and calls
 * execute again with a null url and source and itself as the continuation; the suppression allows
 * extending the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

import okhttp3.HttpUrl

import okio.BufferedSource

class HttpRequestContinuation(
    val availability: ApiClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var slice: Any? = null
    var host: Any? = null
    var input: Any? = null
    var param: Any? = null
    var response: Any? = null

    var result: Any? = null

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Sign bit marks a resumption for the owner's state machine
        label = label or Int.MIN_VALUE
        return availability.execute(null as HttpUrl?, null as BufferedSource?, this as Continuation<List<HttpRequestEvent>>)
    }
}
