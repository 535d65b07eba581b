/*
 * Loads one native ad for a placement through reflection, renders it into an inflated layout and
 * turns the first load outcome into a result. fetch must run before fetchWithState, which builds
 * the loader, registers callbacks that push events into one shared flow and starts loading only
 * once that flow has a subscriber. On success, the returned BannerController receives the same
 * flow, so later click and revenue events emitted by the callbacks still reach it. On failure, the
 * view is detached on the main context and the wrapped error is returned.
 */
package pellevan.saykit.core

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import kotlin.math.roundToInt
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import pellevan.saykit.R
import pellevan.shared.util.getAsString
import pellevan.shared.util.isTablet

/**
 * Members of AppComponent3 that are not overridden here are delegated to host.
 */
internal class NativeAdPresenter(
    private val placementId: String,
    @JvmField val adConfig: AdFormat,
    @JvmField val host: AppComponent3
) : AppComponent3 by host, StateSource {

    /**
     * Set by fetch; fetchWithState throws IllegalStateException through check while this is false.
     */
    private var started = false
    /**
     * The request from the latest fetchWithState call; createNativeAd copies it into every AdInfo,
     * so it is null before the first call.
     */
    private var adRequest: AdRequest2? = null

    /**
     * A second call returns at once without logging again.
     */
    override suspend fun fetch() {
        if (started) return
        val i = StringDecoder.decode(byteArrayOf(), 28)
        val i2 = StringDecoder.decode(byteArrayOf(), 201)
        (host.logger as LogSink).log(i + placementId + i2 + adConfig)
        started = true
    }

    override suspend fun fetchWithState(e: AdRequest2): AdLoadResult {
        check(started) {
            StringDecoder.decode(byteArrayOf(), 68)
        }
        adRequest = e

        val h = host

        // Tablets get the leader layout and other devices the banner layout; both must contain
        // every view id that setNativeAdOverlay looks up.
        val i = if (h.context.isTablet()) {
            R.layout.sk_admob_native_leader_view
        } else {
            R.layout.sk_admob_native_banner_view
        }
        val inflate = LayoutInflater.from(h.context)
        // Inflated with no parent, so the view is not attached anywhere yet.
        val view = inflate.inflate(i, null, false)

        // Has no replay, so events emitted before anyone collects are lost, which is why loading
        // starts in onSubscription. The buffer of 8 with DROP_OLDEST means tryEmit never suspends
        // and never fails; if the buffer fills, the oldest events are dropped.
        val innerFlow = MutableSharedFlow<LegacyCallbacks>(
            extraBufferCapacity = 8,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

        // The three locals below are written by the reflective callbacks and read later by
        // reportPaidEvent through the listener lambda, so they hold whatever has arrived by then.
        var responseInfo: Any? = null
        var predictedRevenue: Double? = null
        var predictedPrecision: String? = null

        // The first lambda turns a load error into a failure event; the second reports revenue
        // using the values captured so far.
        val adListener = AdCallbacksFactory.create(
            { error -> emitLoadFailure(innerFlow, error) },
            { reportPaidEvent(responseInfo, predictedRevenue, predictedPrecision, innerFlow) }
        )

        val nativeAdOptions = Reflection2.invokeMethod(
            Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 174)),
            StringDecoder.decode(byteArrayOf(), 100)
        )
        val loaderBuilder = Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 43), h.context, placementId)

        // Native ad loaded: bind it to the view and listen for its paid events.
        Reflection2.invokeMethod(
            loaderBuilder,
            StringDecoder.decode(byteArrayOf(), 144),
            Reflection2.createProxy(StringDecoder.decode(byteArrayOf(), 86)) { _, args ->
                val nativeAd = args[0]!!
                // Kept so that reportPaidEvent can later build an AdInfo from the same response.
                responseInfo = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 11))
                view.setNativeAdOverlay(nativeAd)
                Reflection2.invokeMethod(
                    nativeAd,
                    StringDecoder.decode(byteArrayOf(), 15),
                    Reflection2.createProxy(StringDecoder.decode(byteArrayOf(), 33)) { _, values ->
                        val adValue = values[0]!!
                        // Stored as well, so reportPaidEvent prefers these values over the ones
                        // already on AdInfo.
                        predictedRevenue = ReflectionHelper.microsToSeconds(adValue)
                        predictedPrecision = ReflectionHelper.stateName(adValue)
                        val ad = createNativeAd(
                            Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 216)),
                            StringDecoder.decode(byteArrayOf(), 35)
                        )
                        // A null result means createNativeAd has already logged the problem, and
                        // the event is skipped.
                        if (ad != null) {
                            ad.updateRevenue(ReflectionHelper.microsToSeconds(adValue), ReflectionHelper.stateName(adValue))
                            innerFlow.tryEmit(ClickEvent(ad))
                        }
                    }
                )
                val loadedAd = createNativeAd(
                    Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 234)),
                    StringDecoder.decode(byteArrayOf(), 222)
                )
                if (loadedAd != null) {
                    // This is the success outcome that the first() wait below accepts.
                    innerFlow.tryEmit(LoadedState(loadedAd))
                }
            }
        )
        Reflection2.invokeMethod(loaderBuilder, StringDecoder.decode(byteArrayOf(), 253), adListener)
        Reflection2.invokeMethod(loaderBuilder, StringDecoder.decode(byteArrayOf(), 19), nativeAdOptions)
        val adLoader = Reflection2.invokeMethod(loaderBuilder, StringDecoder.decode(byteArrayOf(), 171))!!

        // The floor is scaled by 100 and rounded, so a floor of 1.234 becomes 123 before
        // getAsString is applied; when there is no floor, null is stored under the key.
        val req = Bundle().also { bundle ->
            val adEnablePrecision = e.priceFloor?.let { (it.toFloat() * 100f).roundToInt() }
            bundle.putString(PRICE_FLOOR_KEY, adEnablePrecision?.getAsString())
        }

        val requestBuilder = Reflection2.newInstance(StringDecoder.decode(byteArrayOf(), 13))
        Reflection2.invokeMethod(
            requestBuilder,
            StringDecoder.decode(byteArrayOf(), 106),
            Class.forName(StringDecoder.decode(byteArrayOf(), 29)),
            req
        )
        val request = Reflection2.invokeMethod(requestBuilder, StringDecoder.decode(byteArrayOf(), 151))

        // Waits for the first load outcome, success or failure.
        val r = innerFlow
            .onSubscription { Reflection2.invokeMethod(adLoader, "loadAd", request) }
            .filterIsInstance<LoadOutcome>()
            .first()
        // Only the first LoadOutcome ends the wait; events that are not outcomes are filtered out.
        return when (r) {
            is LoadedState -> {
                h.activityTracker.activate()
                // The controller shares innerFlow, so it keeps receiving ClickEvent and FlowEvent
                // emissions after the load.
                BannerSuccess(BannerController(r.ad, innerFlow, this, view))
            }
            is LoadedEvent -> {
                h.activityTracker.deactivate()
                // The safe cast makes the removal do nothing while the view has no parent.
                withContext((h.coroutineContexts as CoroutineContextsImpl).main.value) {
                    (view.parent as? ViewGroup)?.removeView(view)
                }
                LoadedResult(r.error)
            }
        }
    }

    /**
     * Wraps the raw error together with placementId; the resulting LoadedEvent ends the load wait
     * as a failure.
     */
    private fun emitLoadFailure(flow: MutableSharedFlow<LegacyCallbacks>, error: Any?) {
        flow.tryEmit(
            LoadedEvent(
                AdError2(
                    error,
                    placementId
                )
            )
        )
    }

    /**
     * Revenue falls back in order: the captured predictedRevenue, then normalizedRevenue, then
     * revenue. For example, with no captured value and a normalizedRevenue of 0.002, the ad is
     * updated with 0.002. Precision falls back the same way to revenuePrecision.
     */
    private fun reportPaidEvent(
        responseInfo: Any?,
        predictedRevenue: Double?,
        predictedPrecision: String?,
        flow: MutableSharedFlow<LegacyCallbacks>
    ) {
        val ad = createNativeAd(responseInfo, StringDecoder.decode(byteArrayOf(), 185))
        if (ad != null) {
            val revenue = predictedRevenue ?: (ad.normalizedRevenue ?: ad.revenue)

            ad.updateRevenue(
                revenue,
                predictedPrecision ?: ad.revenuePrecision
            )
            flow.tryEmit(FlowEvent(ad))
        }
    }

    private fun View.setNativeAdOverlay(nativeAd: Any) {
        // The !! here and on the following lookups throws NullPointerException if the inflated
        // layout lacks any of these ids.
        val titleTextView = findViewById<TextView>(R.id.sk_native_title_text_view)!!
        val bodyTextView = findViewById<TextView>(R.id.sk_native_body_text_view)!!
        val iconImageView = findViewById<ImageView>(R.id.sk_native_icon_image_view)!!
        val ctaButton = findViewById<Button>(R.id.sk_native_cta_button)!!
        val advertiserTextView = findViewById<TextView>(R.id.sk_native_advertiser_text_view)!!
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 77), titleTextView)
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 91), bodyTextView)
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 6), iconImageView)
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 206), ctaButton)
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 7), advertiserTextView)

        titleTextView.text =
            Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 1)) as String?

        val nativeAdBody = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 136)) as String?
        bodyTextView.text = nativeAdBody
        // Body, advertiser and call-to-action views are hidden when their text is null or blank,
        // so empty strings leave no gaps.
        bodyTextView.isVisible = !nativeAdBody.isNullOrBlank()

        val advertiser = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 155)) as String?
        advertiserTextView.text = advertiser
        advertiserTextView.isVisible = !advertiser.isNullOrBlank()

        ctaButton.text = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 75)) as String?
        ctaButton.isVisible = !ctaButton.text.isNullOrBlank()

        val icon = Reflection2.invokeMethod(nativeAd, StringDecoder.decode(byteArrayOf(), 204))
        // When there is no icon, the drawable is cleared and the view hidden, so no stale image
        // stays visible.
        if (icon != null) {
            iconImageView.setImageDrawable(
                Reflection2.invokeMethod(icon, StringDecoder.decode(byteArrayOf(), 3)) as Drawable?
            )
            iconImageView.isVisible = true
        } else {
            iconImageView.setImageDrawable(null)
            iconImageView.isVisible = false
        }

        // Runs after every child view has been registered and filled.
        Reflection2.invokeMethod(this, StringDecoder.decode(byteArrayOf(), 8), nativeAd)
    }

    /**
     * Returns null whenever responseInfo is null; callers must handle that and skip the event.
     */
    private fun createNativeAd(
        responseInfo: Any?,
        source: String
    ): AdInfo? {
        // The failure is written both to the logger and as an analytics event, with source and
        // placementId in the message.
        if (responseInfo == null) {
            val i = StringDecoder.decode(byteArrayOf(), 236)
            val i1 = StringDecoder.decode(byteArrayOf(), 226)
            val message = i + source + i1 + placementId
            (host.logger as LogSink).logError(message)
            host.analytics.logEvent(
                StringDecoder.decode(byteArrayOf(), 34),
                extra1 = message,
            )
            return null
        }

        // Every ad built here carries the Native placement and the stored adRequest.
        return AdInfo(
            responseInfo, AdPlacement.Native, placementId, adRequest
        )
    }
}
