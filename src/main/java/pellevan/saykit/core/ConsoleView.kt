package pellevan.saykit.core

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.roundToLong
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pellevan.saykit.platform.CrashReporter
import pellevan.shared.util.toColorIntOrNull

class ConsoleView(host: AppComponent3) : OverlayComponent, OverlayDependencies by host {

    val host: OverlayDependencies = host

    var loading: Boolean = false
    var launched: Boolean = false
    var pendingCount: Int = 0
    var container: FrameLayout? = null

    val events: MutableSharedFlow<Any> = MutableSharedFlow()
    val visible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    suspend fun runSequence() {
        if (loading) return
        loading = true
        val extras = (gameState as ConfigController).getConfig().mediation.extras
        coroutineScope {
            preloadAds(this, extras)
        }
        Coroutines.run { this.fetchBanner(this) }
        Coroutines.run { this.fetchInterstitial(this) }
        Coroutines.run { this.fetchVideo(this) }
        Coroutines.run { this.finishLoading(this) }
    }

    fun show(view: View, activity: Activity?) {
        if (activity == null) {
            (logger as LoggerImpl).logInfo(StringDecoder.decode(byteArrayOf(), 173))
            val layout = container ?: return
            if (detachFromParent(layout)) {
                clearContainer(layout)
            }
            return
        }

        (logger as LoggerImpl).logInfo(StringDecoder.decode(byteArrayOf(), 208))

        val fl = container ?: createContainer().also { container = it }

        if (!detachFromParent(fl)) return
        if (!clearContainer(fl)) return
        if (!detachFromParent(view)) return

        val config = (gameState as ConfigController).getConfig().mediation
        val types = (config.primary.orEmpty() + config.secondary.orEmpty())
            .map { it.mediationType }
        val mediationType = if (AdapterKey.Max in types) AdapterKey.Max else types.firstOrNull()
            ?: return

        val cfg = (adSettings as AdSettingsImpl).selectFallback(mediationType)
        val heightPx = screenInfoProvider.screenSize.dpi * cfg.height() / 160
        fl.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx,
                Gravity.CENTER
            )
        )

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        if (content == null) return

        if (fl.parent !== content) {
            content.addView(
                fl,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    backgroundSize(),
                    Gravity.BOTTOM
                )
            )
        } else {
            val lp = fl.layoutParams as? FrameLayout.LayoutParams
                ?: FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    backgroundSize(),
                    Gravity.BOTTOM
                )
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = backgroundSize()
            lp.gravity = Gravity.BOTTOM
            fl.layoutParams = lp
            fl.requestLayout()
        }

        if (!launched) {
            launched = true
            scope.launch { showOverlayContent(this) }
        }
    }

    fun backgroundSize(): Int {
        val config = (gameState as ConfigController).getConfig().mediation
        val types = (config.primary.orEmpty() + config.secondary.orEmpty())
            .map { it.mediationType }
        val mediationType = if (AdapterKey.Max in types) AdapterKey.Max else types.firstOrNull()
            ?: return 0
        val padding = (configProvider as ConfigProviderImpl).remoteConfig.getBannerBgPadding()
        val height = (adSettings as AdSettingsImpl).selectFallback(mediationType).height()
        return screenInfoProvider.screenSize.dpi * (max(0, padding) + height) / 160
    }

    fun createContainer(): FrameLayout {
        val fl = FrameLayout(context)
        val cfg = (configProvider as ConfigProviderImpl).remoteConfig.getBannerBgColor()
        val colorInt = cfg.toColorIntOrNull()
        fl.setBackgroundColor(colorInt ?: Color.WHITE)
        fl.setOnClickListener { v -> onContainerClick(v) }
        return fl
    }

    fun hide() {
        (logger as LoggerImpl).logInfo(StringDecoder.decode(byteArrayOf(), 32))
        launched = false
        visible.value = false
    }

    fun detachFromParent(view: View): Boolean {
        val parent = view.parent
        if (parent == null) {
            return true
        }
        if (parent is ViewGroup) {
            return try {
                parent.removeView(view)
                true
            } catch (e: Throwable) {
                val msg = StringDecoder.decode(byteArrayOf(), 154)
                (logger as LoggerImpl).logError(msg, e)
                eventSink.reportError(
                    StringDecoder.decode(byteArrayOf(), 54), 0, 0, 0, msg, e.message,
                )
                (errorReporter as CrashReporter).report(e)
                false
            }
        }
        val info = StringDecoder.decode(byteArrayOf(), 27) + parent::class.java.name
        (logger as LoggerImpl).logWarning(info)
        eventSink.reportError(
            StringDecoder.decode(byteArrayOf(), 134), 0, 0, 0, info, null,
        )
        return false
    }

    fun clearContainer(layout: FrameLayout): Boolean {
        return try {
            layout.removeAllViews()
            true
        } catch (e: Throwable) {
            val msg = StringDecoder.decode(byteArrayOf(), 196)
            (logger as LoggerImpl).logError(msg, e)
            eventSink.reportError(
                StringDecoder.decode(byteArrayOf(), 246), 0, 0, 0, msg, e.message,
            )
            (errorReporter as CrashReporter).report(e)
            false
        }
    }

    companion object {
        fun onContainerClick(view: View) {
        }

        fun buildAdInfos(
            entries: ArrayList<AdEntry>,
            isVideo: Boolean
        ): ArrayList<AdBannerCompareItem> {
            return entries
                .filter { it.ad.type.isVideo() == isVideo }
                .map {
                    val elapsed = it.elapsed
                    val price = BidJsonSerializer.priceOf(it.ad.adInfo())
                    AdBannerCompareItem(
                        it.ad.adInfo().network().name, it.ad.type.typeName,
                        it.ad.adInfo().getAdUnitId(),
                        price.times(100_000.0).roundToLong(),
                        price.times(100_000.0).roundToLong()
                            .toDouble() / elapsed.inWholeSeconds.toDouble(),
                        it.ad.details()
                    )
                }
                .let { ArrayList(it) }
        }
    }
}
