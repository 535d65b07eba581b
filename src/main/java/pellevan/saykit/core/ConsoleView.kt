package pellevan.saykit.core

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.max
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.R
import pellevan.saykit.platform.CrashReporter
import pellevan.shared.util.toColorIntOrNull

class ConsoleView(host: AppComponent3) : AppComponent3 by host {

    val host: AppComponent3 = host

    var loading: Boolean = false
    var launched: Boolean = false
    var pendingCount: Int = 0
    var container: FrameLayout? = null

    val events: MutableSharedFlow<Any> = MutableSharedFlow()
    val visible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun show(view: View, activity: Activity?) {
        if (activity == null) {
            (logger as LogSink).logInfo(StringDecoder.decode(byteArrayOf(), 173))
            val layout = container ?: return
            if (detachFromParent(layout)) {
                clearContainer(layout)
            }
            return
        }

        (logger as LogSink).logInfo(StringDecoder.decode(byteArrayOf(), 208))

        val fl = container ?: createContainer().also { container = it }

        if (!detachFromParent(fl)) return
        if (!clearContainer(fl)) return
        if (!detachFromParent(view)) return

        val heightPx = context.resources.getDimensionPixelSize(R.dimen.sk_ad_native_banner_height)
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
            visible.value = true
        }
    }

    fun backgroundSize(): Int {
        val padding = RemoteConfigStore.config.adViews.bannerBgPadding
        val height = context.resources.getDimensionPixelSize(R.dimen.sk_ad_native_banner_height)
        return screenInfoProvider.screenSize.dpi * max(0, padding) / 160 + height
    }

    fun createContainer(): FrameLayout {
        val fl = FrameLayout(context)
        val cfg = RemoteConfigStore.config.adViews.bannerBgColor
        val colorInt = cfg.toColorIntOrNull()
        fl.setBackgroundColor(colorInt ?: Color.WHITE)
        fl.setOnClickListener { v -> onContainerClick(v) }
        return fl
    }

    fun hide() {
        (logger as LogSink).logInfo(StringDecoder.decode(byteArrayOf(), 32))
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
                (logger as LogSink).logError(msg, e)
                analytics.logEvent(StringDecoder.decode(byteArrayOf(), 54), 0, 0, 0, msg, e.message)
                (errorLoggerProvider as CrashReporter).report(e)
                false
            }
        }
        val info = StringDecoder.decode(byteArrayOf(), 27) + parent::class.java.name
        (logger as LogSink).logWarning(info)
        analytics.logEvent(StringDecoder.decode(byteArrayOf(), 134), 0, 0, 0, info, null)
        return false
    }

    fun clearContainer(layout: FrameLayout): Boolean {
        return try {
            layout.removeAllViews()
            true
        } catch (e: Throwable) {
            val msg = StringDecoder.decode(byteArrayOf(), 196)
            (logger as LogSink).logError(msg, e)
            analytics.logEvent(StringDecoder.decode(byteArrayOf(), 246), 0, 0, 0, msg, e.message)
            (errorLoggerProvider as CrashReporter).report(e)
            false
        }
    }

    companion object {
        fun onContainerClick(view: View) {
        }

    }
}
