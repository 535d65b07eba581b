package pellevan.shared.util

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * True when the screen is at least of the large size class (about 7 inches and up).
 */
fun Context.isTablet(): Boolean {
    val size = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

/**
 * Converts this many density-independent pixels to pixels of the [context]'s display.
 */
fun Int.dpToPx(context: Context): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        context.resources.displayMetrics,
    ).roundToInt()
