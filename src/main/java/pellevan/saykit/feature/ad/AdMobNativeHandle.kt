/*
 * Loads a Google native ad and renders it into a caller-provided container. load builds an
 * AdLoader that keeps at most one NativeAd, reports clicks, impressions and paid events to the SDK
 * events, and calls loaded() or failed(). show turns the stored ad into a fresh NativeAdView
 * through the binder and hands it to the mount. Only one ad and one view are held at a time, and
 * destroy releases both.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

internal class AdMobNativeHandle(
    private val context: Context,
    private val unit: AdUnit,
    private val binder: AdGoogleNativeBinder,
    private val mount: AdViewMount,
    log: AdLog
) : AdHandleBase(log) {

    private var ad: NativeAd? = null
    private var view: NativeAdView? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("GoogleNative", "Loading native ad unit=${unit.id}, template=${unit.template}")
        AdLoader.Builder(context, unit.adUnitId)
            .forNativeAd { native ->
                if (disposed) {
                    native.destroy()
                    return@forNativeAd
                }
                // A later delivery replaces the earlier ad, which is destroyed first so only one
                // NativeAd stays alive.
                ad?.destroy()
                ad = native
                // Revenue is value micros divided by one million, e.g. 1_200_000 gives 1.2.
                native.onPaidEventListener = OnPaidEventListener { events?.revenue(it.valueMicros / 1_000_000.0, it.currencyCode) }
                loaded()
            }
            .withNativeAdOptions(NativeAdOptions.Builder().setRequestMultipleImages(false).build())
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdClicked() {
                    events?.clicked()
                }
                // Impressions come from the ad listener here, not from a full-screen callback as
                // in the interstitial and rewarded handles.
                override fun onAdImpression() {
                    events?.shown()
                }
                override fun onAdFailedToLoad(error: LoadAdError) = failed("Google native ${error.code}: ${error.message}")
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready) { "Native ad is not ready" }
        // Any view from an earlier show is detached and destroyed before binding again, so
        // repeated shows do not stack views in the container.
        mount.detach(view)
        view?.destroy()
        // requireNotNull throws if the ad reference is null despite ready being true.
        view = binder.bind(activity, unit.template, requireNotNull(ad))
        mount.attach(requireNotNull(view), container)
    }

    override fun destroy() {
        // The view is detached and destroyed before the ad it displays, and both references are
        // cleared before base cleanup.
        mount.detach(view)
        view?.destroy()
        ad?.destroy()
        view = null
        ad = null
        super.destroy()
    }
}
