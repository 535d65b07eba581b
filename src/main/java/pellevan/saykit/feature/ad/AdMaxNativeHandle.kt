/*
 * Loads and shows a MAX native ad through a MaxNativeAdLoader. load() gives the loader a freshly
 * bound template view. Each successful load replaces the held ad and view, first detaching the old
 * view and destroying the old ad. show() mounts the stored view and renders into a new view only
 * when none is held. destroy() detaches the view, destroys the ad and then the loader, and clears
 * both references.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView

internal class AdMaxNativeHandle(
    private val context: Context,
    private val unit: AdUnit,
    private val binder: AdMaxNativeBinder,
    private val mount: AdViewMount,
    log: AdLog,
) : AdHandleBase(log) {
    private val loader = MaxNativeAdLoader(unit.adUnitId, context)
    private var ad: MaxAd? = null
    private var view: MaxNativeAdView? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("MaxNative", "Loading native ad unit=${unit.id}, template=${unit.template}")
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(adView: MaxNativeAdView?, value: MaxAd) {
                // A load can complete after destroy(), so the incoming ad is destroyed at once and
                // the disposed handle keeps nothing.
                if (disposed) {
                    loader.destroy(value)
                    return
                }
                mount.detach(view)
                ad?.let(loader::destroy)
                ad = value
                view = adView
                loaded()
            }

            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError) = failed("MAX native ${error.code}: ${error.message}")
            override fun onNativeAdClicked(value: MaxAd) { this@AdMaxNativeHandle.events?.clicked() }
            override fun onNativeAdExpired(value: MaxAd) = failed("MAX native ad expired")
        })
        loader.setRevenueListener { value -> this.events?.revenue(value.revenue, "USD") }
        loader.loadAd(binder.create(context, unit.template))
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready)
        loader.setPlacement(placement)
        // With no stored view, a new one is bound for the activity and rendered from the held ad.
        // requireNotNull throws if no ad is held, and a false render result throws
        // IllegalStateException.
        val adView = view ?: binder.create(activity, unit.template).also { created ->
            check(loader.render(created, requireNotNull(ad))) { "MAX native rendering failed" }
            view = created
        }
        mount.attach(adView, container)
        events?.shown()
    }

    override fun destroy() {
        mount.detach(view)
        ad?.let(loader::destroy)
        loader.destroy()
        ad = null
        view = null
        super.destroy()
    }
}
