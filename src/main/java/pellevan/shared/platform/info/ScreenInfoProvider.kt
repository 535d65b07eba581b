package pellevan.shared.platform.info

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

/**
 * The size and density of the screen the app is drawn on.
 */
class ScreenInfoProvider(private val context: Context) {

    @Volatile
    private var captured: ScreenSize? = null

    /** The size captured from the activity's window, or the app's display until then. */
    val screenSize: ScreenSize
        get() = captured ?: sizeOf(context.resources.displayMetrics)

    /** Takes the screen size from [activity]'s window, which the app's context may not know. */
    fun captureWindowParameters(activity: Activity) {
        captured = sizeOf(activity.resources.displayMetrics)
    }

    private fun sizeOf(metrics: DisplayMetrics): ScreenSize =
        ScreenSize(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi)

    /** [width] and [height] in pixels, and the density in [dpi]. */
    data class ScreenSize(
        val width: Int,
        val height: Int,
        val dpi: Int,
    )
}
