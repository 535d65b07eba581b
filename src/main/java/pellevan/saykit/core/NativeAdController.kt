/*
 * Loads and renders one native ad placement through a mediation native ad object that is created
 * and driven entirely by reflection. fetch creates that object once and starts an EventForwarder
 * that pushes its callbacks into the events flow. fetchWithState must run after fetch: it attaches
 * request data to the ad, builds the ad view from a binder of layout ids, renders, and suspends
 * until the first LoadOutcome arrives on events. A LoadedEvent becomes a LoadedResult, while a
 * LoadedState becomes a BannerSuccess whose handle derives its show and update streams from the
 * same events flow.
 */
package pellevan.saykit.core

import android.view.View
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import pellevan.saykit.R
import pellevan.shared.util.asString
import pellevan.shared.util.isTablet
import kotlin.math.roundToInt

internal class NativeAdController(
    val placementId: String,
    val adConfig: AdFormat,
    @JvmField val host: AppComponent3
) : StateSource,
    AppComponent3 by host
{

    // Set only after the wrapper is stored, so a later fetch returns early and never creates a
    // second wrapper or forwarder.
    private var initialized = false

    // Typed Any because it is only created and called through Reflection2.
    private var nativeAdWrapper: Any? = null

    // Emitters never suspend: beyond 8 buffered events the oldest is dropped for slow collectors.
    // With no replay, a collector sees only events emitted after it subscribes.
    val events = MutableSharedFlow<LegacyCallbacks> (
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    var request: AdRequest2? = null
    // Sets the media view width on phones; null or non-positive values fall back to 1.91.
    var aspectRatio: Float? = null

    override suspend fun fetch() {
        if (initialized) {
            return
        }
        (logger as LogSink).info(
            StringCipher.decode(byteArrayOf(), 216) + placementId +
                StringCipher.decode(byteArrayOf(), 35) + adConfig
        )

        val nativeAdWrapper = Reflection2.newInstance(StringCipher.decode(byteArrayOf(), 234), placementId)
        // Runs in the host scope, so forwarding outlives this suspend call.
        scope.launch {
            EventForwarder(this@NativeAdController, nativeAdWrapper).forward()
        }
        this.nativeAdWrapper = nativeAdWrapper

        initialized = true
    }

    override suspend fun fetchWithState(request: AdRequest2): AdLoadResult {
        // fetch must have completed first; both checks throw IllegalStateException otherwise.
        check(initialized) { StringCipher.decode(byteArrayOf(), 222) }
        val nativeAd = checkNotNull(nativeAdWrapper) { StringCipher.decode(byteArrayOf(), 253) }

        this.request = request

        val requestData: Map<String, String?> =
            mapOf(DisplayConstants.DISPLAY_AD_ID to request.requestId?.asString)
        // Despite its name, this carries data from the previous result, or is null when there was
        // none or it was of another type.
        val error : Map<String, Any?>? =
            when (val lastResult = request.lastResult) {
                is LoadedResult -> mapOf(StringCipher.decode(byteArrayOf(), 19) to lastResult.meta)
                is BannerSuccess -> mapOf(StringCipher.decode(byteArrayOf(), 171) to lastResult.banner)
                else -> null
            }

        (logger as LogSink).info(
            StringCipher.decode(byteArrayOf(), 13) + placementId +
                StringCipher.decode(byteArrayOf(), 106) + adConfig +
                StringCipher.decode(byteArrayOf(), 29) + requestData +
                StringCipher.decode(byteArrayOf(), 151) + error
        )

        // Bind the layout's view ids to the mediation native ad through reflection.
        val binder = Reflection2.newInstance(
            StringCipher.decode(byteArrayOf(), 34),
            if (context.isTablet()) R.layout.sk_ad_native_leader_view else R.layout.sk_ad_native_banner_view
        )
        // Each call registers one layout view id with the binder under a different method.
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 77), R.id.sk_native_advertiser_text_view)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 91), R.id.sk_native_title_text_view)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 6), R.id.sk_native_body_text_view)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 206), R.id.sk_native_cta_button)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 7), R.id.sk_native_icon_image_view)
        Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 1), R.id.sk_native_options_view)
        // The media view id is bound only when debugMediaView is on, and the width adjustment
        // below depends on the same flag.
        if (debugMediaView) {
            Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 136), R.id.sk_native_media_content_view)
        }
        val view = Reflection2.newInstance(
            StringCipher.decode(byteArrayOf(), 155),
            Reflection2.invokeMethod(binder, StringCipher.decode(byteArrayOf(), 75)),
            context
        ) as View

        // Values may be null, for example when the request has no requestId.
        requestData.forEach {
            Reflection2.invokeMethod(nativeAd, StringCipher.decode(byteArrayOf(), 80), it.key, it.value)
        }

        error?.forEach {
            Reflection2.invokeMethod(nativeAd, StringCipher.decode(byteArrayOf(), 186), it.key, it.value)
        }
        request.customData?.let {
            Reflection2.invokeMethod(nativeAd, StringCipher.decode(byteArrayOf(), 227), it)
        }
        // Rendering inside onSubscription guarantees the collector is already subscribed, so an
        // outcome emitted during render is not lost. first() stops collecting after the first
        // LoadOutcome and ignores other event types.
        val event = events.onSubscription {
            NativeAdRenderer.render(nativeAd, view)
        }.filterIsInstance<LoadOutcome>().first()

        return when (event) {
            is LoadedEvent -> {
                activityTracker.deactivate()
                LoadedResult(event.error)
            }
            is LoadedState -> {
                activityTracker.activate()
                if (debugMediaView &&
                    !context.isTablet()) {
                    view.findViewById<View>(R.id.sk_native_media_content_view)?.let {
                        it.layoutParams?.apply {
                            // Example: a 50px banner height at ratio 1.91 gives 95.5, rounded to
                            // 96px, then capped at the max media width.
                            val aspectRatio = this@NativeAdController.aspectRatio?.takeIf { it > 0 } ?: 1.91f
                            val bannerHeight =
                                context.resources.getDimensionPixelSize(R.dimen.sk_ad_native_banner_height)
                            val maxAdWidth =
                                context.resources.getDimensionPixelSize(R.dimen.sk_ad_media_max_width)
                            width = minOf(
                                (bannerHeight * aspectRatio).roundToInt(),
                                maxAdWidth
                            )
                            // Reassigning layoutParams makes the view request a new layout with
                            // the changed width.
                            it.layoutParams = this
                        }
                    }
                }
                // Each flow builder subscribes to events afresh on every collection and passes
                // only events that map to a non-null show or update event.
                BannerSuccess(
                    NativeAdHandle(
                        event.ad,
                        flow {
                            emitAll(events
                                .map { state -> state.toShowEvent() }
                                .filterNotNull())
                        },
                        flow {
                            emitAll(events
                                .map { state -> state.toUpdateEvent() }
                                .filterNotNull())
                        },
                        adConfig,
                        view,
                        this,
                        nativeAd
                    )
                )
            }
        }
    }
}
