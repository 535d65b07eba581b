/*
 * Builds a fresh MAX native ad view for a template. A new AdNativeLayout is created on each call,
 * and its child views are registered with the SDK binder by view id. The SDK can then fill the
 * title, advertiser, body, icon, media, options and call-to-action views of that layout.
 */
package pellevan.saykit.feature.ad

import android.content.Context

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

internal class AdMaxNativeBinder(private val log: AdLog) {
    fun create(context: Context, template: String): MaxNativeAdView {
        val layout = AdNativeLayout(context, template)
        val binder = MaxNativeAdViewBinder.Builder(layout.root)
            .setTitleTextViewId(layout.title.id)
            .setAdvertiserTextViewId(layout.advertiser.id)
            .setBodyTextViewId(layout.body.id)
            .setIconImageViewId(layout.icon.id)
            .setMediaContentViewGroupId(layout.media.id)
            .setOptionsContentViewGroupId(layout.options.id)
            .setCallToActionButtonId(layout.action.id)
            .build()
        log.debug("NativeBinder", "Created MAX native view bindings template=$template")
        return MaxNativeAdView(binder, context)
    }
}
