/*
 * Wraps a Google Mobile Ads AdView as a banner handle. load() builds a new view sized by the
 * resolver from the unit's format, connects the load, impression, click and paid callbacks to the
 * event sink, and requests an ad. show() only mounts the loaded view, and the shown event comes
 * from the impression callback. pause, resume and destroy are passed on to the view, and destroy
 * detaches it first.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener

internal class AdMobBannerHandle(
    private val context: Context,
    private val unit: AdUnit,
    private val mount: AdViewMount,
    private val sizes: AdBannerSizeResolver,
    log: AdLog,
) : AdHandleBase(log) {
    private var view: AdView? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("GoogleBanner", "Loading banner unit=${unit.id}, size=${unit.format}")
        val adView = AdView(context).also { instance ->
            instance.adUnitId = unit.adUnitId
            instance.setAdSize(sizes.google(context, unit.format))
            instance.adListener = object : AdListener() {
                override fun onAdLoaded() = loaded()
                override fun onAdFailedToLoad(error: LoadAdError) = failed("Google banner ${error.code}: ${error.message}")
                override fun onAdImpression() { this@AdMobBannerHandle.events?.shown() }
                override fun onAdClicked() { this@AdMobBannerHandle.events?.clicked() }
            }
            // Paid values arrive in micros, so 1_500_000 micros is reported as 1.5 in the given
            // currency.
            instance.onPaidEventListener = OnPaidEventListener { value -> this.events?.revenue(value.valueMicros / 1_000_000.0, value.currencyCode) }
            instance.loadAd(AdRequest.Builder().build())
        }
        view = adView
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready)
        mount.attach(requireNotNull(view), container)
    }

    override fun pause() { view?.pause() }
    override fun resume() { view?.resume() }
    override fun destroy() {
        mount.detach(view)
        view?.destroy()
        view = null
        super.destroy()
    }
}
