/*
 * Turns a loaded Google NativeAd into a displayable NativeAdView. It builds an AdNativeLayout for
 * the given template and wraps that layout's root in the NativeAdView. It then fills each text and
 * image view from the ad and registers it as the matching asset view. Finally it adds the media
 * and AdChoices views and attaches the ad.
 */
package pellevan.saykit.feature.ad

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

internal class AdGoogleNativeBinder(private val log: AdLog) {
    fun bind(
        context: Context,
        template: String,
        ad: NativeAd,
    ): NativeAdView {
        val layout = AdNativeLayout(context, template)
        val nativeView = NativeAdView(context)
        nativeView.addView(layout.root)

        val title: TextView = layout.title
        title.text = ad.headline
        nativeView.headlineView = title
        val advertiser: TextView = layout.advertiser
        advertiser.text = ad.advertiser
        // Only the advertiser line is hidden when the ad has none; the body and call-to-action
        // views stay visible even when their text is empty.
        advertiser.visibility = if (ad.advertiser == null) View.GONE else View.VISIBLE
        nativeView.advertiserView = advertiser
        val body: TextView = layout.body
        body.text = ad.body
        nativeView.bodyView = body
        val icon: ImageView = layout.icon
        icon.setImageDrawable(ad.icon?.drawable)
        nativeView.iconView = icon
        val action: TextView = layout.action
        action.text = ad.callToAction
        nativeView.callToActionView = action

        val mediaView = MediaView(context).also(layout.media::addView)
        nativeView.mediaView = mediaView
        mediaView.setMediaContent(ad.mediaContent)
        val choices = AdChoicesView(context).also { layout.options.addView(it) }
        nativeView.adChoicesView = choices
        // This is called after every asset view is assigned, so the SDK sees the complete set of
        // views when the ad is attached.
        nativeView.setNativeAd(ad)

        log.debug("NativeBinder", "Bound Google native assets template=$template, video=${ad.mediaContent?.hasVideoContent()}")
        return nativeView
    }
}
