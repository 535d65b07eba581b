/*
 * Maps banner format names to Google Mobile Ads sizes.
 */
package pellevan.saykit.feature.ad

import android.content.Context
import com.google.android.gms.ads.AdSize

internal class AdBannerSizeResolver {
    /**
     * Any other format gets an anchored adaptive size as wide as the screen in dp, at least 320;
     * 1080 px at density 3 gives 360.
     */
    fun google(context: Context, format: String): AdSize = when (format) {
        "fixed_320x50" -> AdSize.BANNER
        "mrec_300x250" -> AdSize.MEDIUM_RECTANGLE
        else -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            context,
            (context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density)
                .toInt().coerceAtLeast(320)
        )
    }
}
