/*
 * Wraps a MAX interstitial. load() records the event sink, attaches a fullscreen listener that
 * reads the current sink lazily, and starts loading. show() presents the ad for a placement inside
 * the given activity. Readiness combines the handle's disposed flag with the SDK's isReady, so
 * show() throws IllegalStateException before loading finishes or after destroy().
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.applovin.mediation.ads.MaxInterstitialAd

internal class AdMaxInterstitialHandle(
    context: Context,
    private val unit: AdUnit,
    log: AdLog,
) : AdHandleBase(log) {
    private val ad = MaxInterstitialAd(unit.adUnitId, context)

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("MaxInterstitial", "Loading interstitial unit=${unit.id}")
        ad.setListener(AdMaxFullscreenEvents(this) { this.events })
        ad.setRevenueListener { itemAd -> this.events?.revenue(itemAd.revenue, "USD") }
        ad.loadAd()
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready) { "MAX interstitial is not ready" }
        log.debug("MaxInterstitial", "Presenting interstitial placement=$placement")
        ad.showAd(placement, activity)
    }

    override val ready: Boolean
        get() = !disposed && ad.isReady

    override fun destroy() {
        ad.destroy()
        super.destroy()
    }
}
