/*
 * Producer block for a flow of ad events. It builds a MaxNativeAdCallbacks listener whose
 * callbacks turn each result into an event and push it into the ProducerScope. It registers that
 * listener on scopeArg through a reflective call, then suspends until the channel closes. It then
 * makes a second reflective call on the same object. The order matters: the listener must be
 * registered before awaitClose suspends, and release runs only after the collector is gone.
 */
package pellevan.saykit.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class CallbackFlowProducer(
    private val scopeArg: Any?,
    private val source: ProducerSource
): suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val listener = MaxNativeAdCallbacks(
            onLoaded = { sendTimedValue(source, scope, it) },
            onLoadFailed = { error, unit -> sendKeyedValue(source, scope, error, unit) },
            onClicked = { sendValue(source, scope, it) },
        )

        val methodName = StringDecoder.decode(
            byteArrayOf(),
            62
        )

        // The method name comes from StringDecoder. Reflection2 passes the listener as its single
        // argument.
        Reflection2.invokeMethod(scopeArg, methodName, listener)

        // Suspends until the channel is closed or the collector cancels, keeping the listener
        // alive for the whole collection.
        scope.awaitClose { releaseOnClose(scopeArg) }
    }

    private companion object {
        /**
         * The result of trySend is ignored, so an event that cannot be delivered is dropped rather
         * than suspending the callback.
         */
        private fun sendValue(
            source: ProducerSource,
            scope: ProducerScope<Any?>,
            any: Any
        ) {
            val impression = AdImpression(source = any, error = null, label = source.name)
            scope.trySend(
                InitEvent(impression)
            )
        }

        private fun sendKeyedValue(
            source: ProducerSource,
            scope: ProducerScope<Any?>,
            error: String,
            any: Any
        ) {
            // The failed-load event carries the error string and wraps the callback's second
            // argument with the source's name as its status.
            val response = AdResponse(data = any, status = source.name)
            scope.trySend(LoadError(eventValue = error, response = response))
        }

        /**
         * Every event labels its impression with source.name. The elapsed time is measured from
         * source.startTime to when the callback fires.
         */
        private fun sendTimedValue(
            source: ProducerSource,
            scope: ProducerScope<Any?>,
            any: Any
        ) {
            val impression = AdImpression(source = any, error = null, label = source.name)
            val payload = TimedPayload(source = any, impression = impression)
            scope.trySend(
                TimedEvent(
                    payload = payload,
                    elapsedTime = source.clock.timeDiffer.getDiff(source.startTime)
                ))
        }


        /**
         * Runs inside awaitClose. It calls a second decoded method on the same object with a null
         * argument.
         */
        private fun releaseOnClose(obj: Any?) {
            val methodName = StringDecoder.decode(
                byteArrayOf(),
                81
            )
            Reflection2.invokeMethod(obj, methodName, null)
        }
    }
}
