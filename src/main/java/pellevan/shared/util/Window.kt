package pellevan.shared.util

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Lets the window's content extend into the display cutout area, where the device has one.
 */
fun Window.alwaysShowCutout() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
    val params = attributes
    params.layoutInDisplayCutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    } else {
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
    attributes = params
}

/**
 * Hides the status and navigation bars; a swipe from the edge shows them for a while.
 */
@JvmName("fullscreenSystemUi")
fun Window.hideSystemUI() {
    val controller = WindowCompat.getInsetsController(this, decorView)
    controller.hide(WindowInsetsCompat.Type.systemBars())
    controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
}
