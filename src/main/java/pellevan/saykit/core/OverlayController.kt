package pellevan.saykit.core

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import pellevan.saykit.R
import pellevan.shared.util.dpToPx

class OverlayController(private val host: AppComponent3): AppComponent3 by host {
    val isVisible = MutableStateFlow(false)
    val loadedOverlays = MutableStateFlow(emptyList<LoadedOverlayImpl>())

    private val adConfigHolder = ActivityLayoutObserver()

    private val clickGuard = AtomicBoolean(false)

    private var adJob: MaxNativeAdLoader? = null
    var isAvailable = false
        private set

    private val events = MutableSharedFlow<String>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private var adWidth: Int = 0
    private var adHeight: Int =0
    private var adSize: Int = 0

    private var adView: CardView? = null

    private val main = (coroutineContexts as CoroutineContextsImpl).main.value

    /** Loads the in-play ad of the unit [config] (AppLovin's native ad in `sk_ad_in_play_view`). */
    suspend fun showAd(config: String?) {
        if (isAvailable) return
        if (config == null) return
        val loaded = withContext(main) { load(config) } ?: return
        loadedOverlays.value = listOf(loaded)
        isAvailable = true

        activityFlow.currentActivity.onEach { activity ->
            withContext(main) {
                if (activity != null) adConfigHolder.attach(activity) else adConfigHolder.clear()
                showView(activity)
            }
        }.launchIn(scope)

        isVisible.onEach { withContext(main) { showView(activityFlow.currentActivity.value) } }.launchIn(scope)
    }

    private suspend fun load(adUnitId: String): LoadedOverlayImpl? = suspendCancellableCoroutine { continuation ->
        val layout = LayoutInflater.from(context).inflate(R.layout.sk_ad_in_play_view, null, false)
        val binder = MaxNativeAdViewBinder.Builder(layout)
            .setIconImageViewId(R.id.sk_icon_image)
            .setTitleTextViewId(R.id.sk_title_text)
            .setOptionsContentViewGroupId(R.id.sk_options_view)
            .setBodyTextViewId(R.id.sk_body_text)
            .setAdvertiserTextViewId(R.id.sk_advertiser_text)
            .setCallToActionButtonId(R.id.sk_cta_button)
            .build()
        val view = MaxNativeAdView(binder, context)
        val loader = MaxNativeAdLoader(adUnitId, context)
        adJob = loader
        var overlay: LoadedOverlayImpl? = null
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
                overlay = LoadedOverlayImpl(LoadedOverlayImpl.Ad(ad), nativeAdView ?: view)
                if (continuation.isActive) continuation.resume(overlay)
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError) {
                (logger as LogSink).d(StringCipher.decode(byteArrayOf(), 166) + error.message)
                if (continuation.isActive) continuation.resume(null)
            }
        })
        loader.setRevenueListener { ad -> overlay?.ad?.info?.exactRevenue = ad.revenue }
        loader.loadAd(view)
    }

    /** Shows the loaded ad's view over [activity] at the placed square while [isVisible], else removes it. */
    private fun showView(activity: Activity?) {
        val overlay = loadedOverlays.value.firstOrNull()
        val content = activity?.findViewById<ViewGroup>(android.R.id.content)
        if (!isVisible.value || overlay == null || content == null) {
            removeAdView()
            return
        }
        val card = adView ?: CardView(activity).also { adView = it }
        if (overlay.view.parent !== card) {
            (overlay.view.parent as? ViewGroup)?.removeView(overlay.view)
            card.addView(overlay.view)
        }
        val params = FrameLayout.LayoutParams(adSize, adSize).apply {
            leftMargin = adWidth - adSize / 2
            topMargin = adHeight - adSize / 2
        }
        if (card.parent !== content) {
            (card.parent as? ViewGroup)?.removeView(card)
            content.addView(card, params)
        } else {
            card.layoutParams = params
        }
    }

    fun isWithinScreen(x: Int, y: Int, adSize: Int): Boolean {
        val adConfig = adConfigHolder.size
        var screenWidth: Int
        var screenHeight: Int
        if (adConfig != null && adConfig.first > 0 && adConfig.second > 0) {
            screenWidth = adConfig.first
            screenHeight = adConfig.second
        } else {
            (logger as LogSink).d(StringCipher.decode(byteArrayOf(), 94))
            val screenSize = screenInfoProvider.screenSize
            screenWidth = screenSize.width
            screenHeight = screenSize.height
        }

        val halfSize = adSize / 2

        val isWithinScreen = x - halfSize >= 0 &&
                x + halfSize <= screenWidth &&
                y - halfSize >= 0 &&
                y + halfSize <= screenHeight

        if (!isWithinScreen) {
            val message = StringCipher.decode(byteArrayOf(), 247) + x +
                    StringCipher.decode(byteArrayOf(), 92) + y +
                    StringCipher.decode(byteArrayOf(), 198) + adSize +
                    StringCipher.decode(byteArrayOf(), 156) + screenWidth +
                    StringCipher.decode(byteArrayOf(), 141) + screenHeight +
                    StringCipher.decode(byteArrayOf(), 131)
            (logger as LogSink).d(StringCipher.decode(byteArrayOf(), 123) + message)
            events.tryEmit(message)
        }

        return isWithinScreen
    }

    fun place(x: Int, y: Int, width: Int, height: Int): Boolean {
        val defaultSize = context.resources.getDimensionPixelSize(R.dimen.sk_ad_in_play_view_size)
        val requestedSize = height.dpToPx(context)

        if (height != width || requestedSize < defaultSize) {
            val message = StringCipher.decode(byteArrayOf(), 242) + requestedSize +
                    StringCipher.decode(byteArrayOf(), 178) + defaultSize
            (logger as LogSink).d(StringCipher.decode(byteArrayOf(), 31) + message)
            events.tryEmit(message)
            return false
        }

        val clampedSize = requestedSize
        val xPx = x.dpToPx(context)
        val yPx = y.dpToPx(context)

        if (!isWithinScreen(xPx, yPx, clampedSize)) return false

        adSize = clampedSize
        adWidth = xPx
        adHeight = yPx

        return true
    }

    fun removeAdView() {
        adView?.let { card ->
            card.removeAllViews()
            (card.parent as? ViewGroup)?.removeView(card)
        }
        adView = null
    }



}
