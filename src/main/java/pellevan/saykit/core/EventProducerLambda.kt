/*
 * Turns callbacks from a reflectively reached native ad object into values sent to a producer
 * scope. On invoke it passes two things to the ad object: a callbacks object whose three handlers
 * send loaded, event and error values, and a proxy whose calls send click values. It then suspends
 * until the channel closes, and only then detaches both listeners. Each value reads the owner's
 * request and placement id at the moment the callback fires.
 */
package pellevan.saykit.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class EventProducerLambda(
    private val source: Any,
    private val owner: NativeAdController,
) : suspend (ProducerScope<Any>) -> Unit {
    // Attaches reflective callbacks to the ad object and detaches them once the flow closes.
    override suspend fun invoke(producerScope: ProducerScope<Any>) {
        // The first handler asserts a non-null ad, so a null ad throws NullPointerException inside
        // the callback.
        val callbacks = MaxNativeAdCallbacks(
            { nativeAd -> registerListener(owner, producerScope, nativeAd!!) },
            { tag, nativeAd -> emitEvent(owner, producerScope, tag as String, nativeAd) },
            { nativeAd -> emitError(owner, producerScope, nativeAd) },
        )
        Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 203), *arrayOf(callbacks))

        val proxy = Reflection2.createProxy(StringDecoder.decode(byteArrayOf(), 118)) { tag, args ->
            emitCall(owner, producerScope, tag, args)
        }
        Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 48), *arrayOf(proxy))

        // Suspends until the channel is closed or the collector is cancelled, and only then runs
        // unregister, so the listeners stay attached for the producer's whole lifetime.
        producerScope.awaitClose { unregister(source) }
    }

    companion object {
        private fun unregister(source: Any) {
            Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 50), null)
            Reflection2.invokeMethod(source, StringDecoder.decode(byteArrayOf(), 236), null)
        }

        private fun registerListener(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            nativeAd: Any,
        ) {
            val params = owner.request
            val adRequest = params
            val adImpression = AdInfo(
                source = nativeAd, format = AdPlacement.Native,
                request = adRequest,
                adUnitId = owner.placementId,
            )
            val mediationAd = adImpression

            // The impression is registered before the loaded state is sent, so it is already in
            // the registry when collectors receive it.
            owner.host.adImpressionRegistry.register(adImpression)

            // Reads a float through two reflective calls, and a null at the first step leaves
            // aspectRatio null.
            val adWrapper = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 252))
                ?.let { Reflection2.invokeMethod(it, StringDecoder.decode(byteArrayOf(), 114)) } as Float?

            owner.aspectRatio = adWrapper

            // trySend never suspends, and its result is ignored, so a value the channel cannot
            // take is dropped.
            producerScope.trySend(LoadedState(mediationAd))
        }

        private fun emitEvent(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            method: String,
            nativeAd: Any?,
        ) {
            val adResponse = AdError2(
                nativeAd,
                owner.placementId,
            )
            producerScope.trySend(LoadedEvent(adResponse))
        }

        private fun emitCall(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            method: String,
            args: Array<Any?>,
        ) {
            // Only the first proxy argument is used, and it must be non-null.
            val nativeAd = args[0]!!

            val params = owner.request
            val adRequest = params
            val adImpression = AdInfo(
                source = nativeAd, format = AdPlacement.Native,
                request = adRequest,
                adUnitId = owner.placementId,
            )

            producerScope.trySend(ClickEvent(adImpression))
        }

        private fun emitError(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            nativeAd: Any?,
        ) {
            val params = owner.request
            val adRequest = params
            val adImpression = AdInfo(
                source = nativeAd!!, format = AdPlacement.Native,
                request = adRequest,
                adUnitId = owner.placementId,
            )
            producerScope.trySend(FlowEvent(adImpression))
        }
    }
}
