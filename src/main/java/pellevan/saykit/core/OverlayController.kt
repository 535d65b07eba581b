package pellevan.saykit.core

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pellevan.saykit.R
import pellevan.shared.util.dpToPx

class OverlayController(private val host: AppComponent3): AppServices8 by host, EventSink2 {
    val isVisible = MutableStateFlow(false)
    val loadedOverlays = MutableStateFlow(emptyList<InPlayAdInfo>())

    private val adConfigHolder = ActivityLayoutObserver()

    private val clickGuard = AtomicBoolean(false)

    private var adJob: EventSource? = null
    var isAvailable = false
        private set

    private val events = MutableSharedFlow<ReadyEvent>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private var adWidth: Int = 0
    private var adHeight: Int =0
    private var adSize: Int = 0

    private var adView: CardView? = null



    suspend fun showAd(ad: InPlayAdRequest) {
        if (isAvailable) return
        if (ad.config == null) return
        this.adJob =  adRepository.gate.eventSourceFactory().create(ad.config)

        adJob!!.run()
        withMainContext { }
        isAvailable = true

        activityTracker.activityFlow.onEach { event ->

        }.launchIn(viewScope)

        withMainContext { }
    }


    fun isWithinScreen(x: Int, y: Int, adSize: Int): Boolean {
        val adConfig = adConfigHolder.size
        var screenWidth: Int
        var screenHeight: Int
        if (adConfig != null && adConfig.width > 0 && adConfig.height > 0) {
            screenWidth = adConfig.width
            screenHeight = adConfig.height
        } else {
            logger.d(StringCipher.decode(byteArrayOf(), 94))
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
            logger.d(StringCipher.decode(byteArrayOf(), 123) + message)
            events.tryEmit(ReadyEvent(message))
        }

        return isWithinScreen
    }

    fun place(x: Int, y: Int, width: Int, height: Int): Boolean {
        val defaultSize = context.resources.getDimensionPixelSize(R.dimen.sk_ad_in_play_view_size)
        val requestedSize = height.dpToPx(context)

        if (height != width || requestedSize < defaultSize) {
            val message = StringCipher.decode(byteArrayOf(), 242) + requestedSize +
                    StringCipher.decode(byteArrayOf(), 178) + defaultSize
            logger.d(StringCipher.decode(byteArrayOf(), 31) + message)
            events.tryEmit(ReadyEvent(message))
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
