package pellevan.saykit.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class EventProducerLambda(
    private val source: Any,
    private val owner: NativeAdController,
) {
    // Attaches reflective callbacks to the ad object and detaches them once the flow closes.
    suspend operator fun invoke(producerScope: ProducerScope<Any>) {
        val callbacks = MaxNativeAdCallbacks(
            { nativeAd -> registerListener(owner, producerScope, nativeAd) },
            { tag, nativeAd -> emitEvent(owner, producerScope, tag, nativeAd) },
            { nativeAd -> emitError(owner, producerScope, nativeAd) },
        )
        source.invokeMethod(decodeString(byteArrayOf(), 203), *arrayOf(callbacks))

        val proxy = createProxy(decodeString(byteArrayOf(), 118)) { tag, args ->
            emitCall(owner, producerScope, tag, args)
        }
        source.invokeMethod(decodeString(byteArrayOf(), 48), *arrayOf(proxy))

        producerScope.awaitClose { unregister(source) }
    }

    companion object {
        private fun unregister(source: Any) {
            source.invokeMethod(decodeString(byteArrayOf(), 50), null)
            source.invokeMethod(decodeString(byteArrayOf(), 236), null)
        }

        private fun registerListener(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            nativeAd: Any,
        ) {
            val params = owner.params
            val adRequest = params?.let { AdRequestFactory.create(it, owner.adConfig) }
            val adImpression = AdImpression(
                ad = nativeAd,
                adRequest = adRequest,
                placement = owner.placementId,
            )
            val mediationAd = MediationAdWrapper(nativeAd, adImpression)

            owner.host.adImpressionRegistry.register(adImpression)

            val adWrapper = nativeAd.invokeMethod(decodeString(byteArrayOf(), 252))
                ?.invokeMethod(decodeString(byteArrayOf(), 114)) as Float?

            owner.aspectRatio = adWrapper

            producerScope.trySend(LoadedState(mediationAd))
        }

        private fun emitEvent(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            method: String,
            nativeAd: Any?,
        ) {
            val adResponse = AdResponse(
                nativeAd = nativeAd,
                placement = owner.placementId,
            )
            producerScope.trySend(LoadedEvent(adResponse))
        }

        private fun emitCall(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            method: String,
            args: Array<Any?>,
        ) {
            val nativeAd = args[0]!!

            val params = owner.params
            val adRequest = params?.let { AdRequestFactory.create(it, owner.adConfig) }
            val adImpression = AdImpression(
                ad = nativeAd,
                adRequest = adRequest,
                placement = owner.placementId,
            )

            producerScope.trySend(ClickEvent(adImpression))
        }

        private fun emitError(
            owner: NativeAdController,
            producerScope: ProducerScope<Any>,
            nativeAd: Any?,
        ) {
            val params = owner.params
            val adRequest = params?.let { AdRequestFactory.create(it, owner.adConfig) }
            val adImpression = AdImpression(
                ad = nativeAd,
                adRequest = adRequest,
                placement = owner.placementId,
            )
            producerScope.trySend(FlowEvent(adImpression))
        }
    }
}
