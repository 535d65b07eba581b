/*
 * Keeps the suspended state of ProductSink.emit so the call can resume later. The fields hold
 * emit's locals and progress across a suspension. invokeSuspend re-enters emit with this same
 * object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation(
    private val owner: ProductSink,
    continuation: ContinuationImpl,
) : ContinuationImpl(continuation) {
    var firstArg: Any? = null
    var secondArg: Any? = null
    var thirdArg: Any? = null
    var fourthArg: Any? = null
    var entry: SinkEntry? = null
    var fifthArg: Any? = null
    var iterator: Iterator<*>? = null
    var sixthArg: Any? = null
    var seventhArg: Any? = null
    var eighthArg: Any? = null
    var ninthArg: Any? = null
    var flag: Boolean = false

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks label as a resumption, so emit can tell a re-entry apart from
        // a fresh call.
        label = label or Int.MIN_VALUE
        // The result stored above is what emit reads back when it resumes.
        return owner.emit(
            null,
            false,
            this,
        )
    }
}
