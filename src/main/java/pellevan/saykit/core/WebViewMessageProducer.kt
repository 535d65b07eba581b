/*
 * Turns callbacks from a view into messages on a producer channel. Proxy listeners are built and
 * registered on the view through Reflection2. Each callback wraps its arguments, together with the
 * bridge's loaded ad details and ad unit id, into a message sent with trySend. One callback kind
 * also records its payload through the event recorder. The producer then suspends until the
 * channel closes.
 */
package pellevan.saykit.core

import android.view.View
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class WebViewMessageProducer(
    private val view: View,
    private val bridge: AdPresenter,
) {
    suspend fun ProducerScope<Message>.runProducer() {
        // Reflective listeners installed on the view forward their callbacks into the channel;
        // they are detached again once the channel closes.
        val listener = Reflection2.createProxy(EncodedStrings.decode(byteArrayOf(), 194)) { name, args ->
            when (name) {
                EncodedStrings.decode(byteArrayOf(), 212) -> {
                    // args[0] must be non-null here, otherwise the !! throws inside the callback.
                    val payload = AdPayload(args[0]!!, bridge.loadedAd?.toAdDetails(bridge.placement), bridge.adUnitId)
                    bridge.services.eventRecorder.record(payload)
                    // trySend never suspends, so when the channel is full or closed the message is
                    // dropped instead of blocking the callback.
                    trySend(RecordedPayloadMessage(payload))
                }
                EncodedStrings.decode(byteArrayOf(), 58) -> {
                    val payload = AdPayload(args[0]!!, bridge.loadedAd?.toAdDetails(bridge.placement), bridge.adUnitId)
                    trySend(PayloadMessage(payload))
                }
                EncodedStrings.decode(byteArrayOf(), 45) -> {
                    // This branch uses only the second argument and attaches no ad details.
                    val extra = ExtraPayload(args[1]!!, bridge.adUnitId)
                    trySend(ExtraPayloadMessage(extra))
                }
                EncodedStrings.decode(byteArrayOf(), 189) -> {
                    val payload = AdPayload(args[0]!!, bridge.loadedAd?.toAdDetails(bridge.placement), bridge.adUnitId)
                    val extra = ExtraPayload(args[1]!!, bridge.adUnitId)
                    trySend(CombinedPayloadMessage(extra, payload))
                }
            }
        }
        Reflection2.invokeMethod(
            view, EncodedStrings.decode(byteArrayOf(), 233),
            listener
        )
        Reflection2.invokeMethod(
            view, EncodedStrings.decode(byteArrayOf(), 176),
            Reflection2.createProxy(EncodedStrings.decode(byteArrayOf(), 160)) { _, args ->
                val payload = AdPayload(args[0]!!, bridge.loadedAd?.toAdDetails(bridge.placement), bridge.adUnitId)
                trySend(ListenerPayloadMessage(payload))
            }
        )
        // awaitClose keeps the producer running until the channel is closed or cancelled, and only
        // then removes both registrations.
        awaitClose {
            detachHandlers(view)
        }
    }

    companion object {
        private fun detachHandlers(view: View) {
            // Each call passes null as the only argument, undoing one of the two registrations
            // made in runProducer.
            Reflection2.invokeMethod(view, EncodedStrings.decode(byteArrayOf(), 101), null)
            Reflection2.invokeMethod(view, EncodedStrings.decode(byteArrayOf(), 190), null)
        }
    }
}
