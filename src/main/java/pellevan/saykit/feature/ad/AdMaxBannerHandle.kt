/*
 * Wraps an AppLovin MAX banner or MREC view as an ad handle. load() stores the event sink, wires
 * the SDK callbacks to it and requests an ad. show() then puts the loaded view into a container
 * through the shared mount. Auto-refresh stays off after loading, starts once the view is shown,
 * and follows pause and resume after that. destroy() detaches the view before destroying it.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView

internal class AdMaxBannerHandle(
    context: Context,
    private val unit: AdUnit,
    private val mount: AdViewMount,
    log: AdLog,
) : AdHandleBase(log) {
    private val view = MaxAdView(
        unit.adUnitId,
        if (unit.format == "mrec_300x250") MaxAdFormat.MREC else MaxAdFormat.BANNER,
        context,
    )

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("MaxBanner", "Loading banner unit=${unit.id}, format=${unit.format}")
        // The flag is sent as the string true or false, so a unit whose format is adaptive gets
        // true and every other unit gets false.
        view.setExtraParameter("adaptive_banner", (unit.format == "adaptive").toString())
        view.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) = loaded()
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) = failed("MAX banner ${error.code}: ${error.message}")
            override fun onAdDisplayed(ad: MaxAd) { this@AdMaxBannerHandle.events?.shown() }
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) = failed("MAX banner display ${error.code}: ${error.message}")
            override fun onAdHidden(ad: MaxAd) { this@AdMaxBannerHandle.events?.closed() }
            override fun onAdClicked(ad: MaxAd) { this@AdMaxBannerHandle.events?.clicked() }
            override fun onAdExpanded(ad: MaxAd) { log.debug("MaxBanner", "Banner expanded unit=${unit.id}") }
            override fun onAdCollapsed(ad: MaxAd) { log.debug("MaxBanner", "Banner collapsed unit=${unit.id}") }
        })
        view.setRevenueListener { ad -> this.events?.revenue(ad.revenue, "USD") }
        view.loadAd()
        // Refresh is stopped right after the request so the unattached view does not cycle ads
        // before show() starts refresh.
        view.stopAutoRefresh()
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready)
        view.setPlacement(placement)
        mount.attach(view, container)
        view.startAutoRefresh()
        events?.shown()
    }

    override fun pause() { view.stopAutoRefresh() }
    /**
     * A view with no parent has not been attached by show(), so resume leaves refresh off until it
     * is.
     */
    override fun resume() { if (view.parent != null) view.startAutoRefresh() }
    override fun destroy() {
        mount.detach(view)
        view.destroy()
        super.destroy()
    }
}
