/*
 * Wraps a MAX rewarded ad, whose instance is obtained per ad unit id. The shared ownership
 * registry ensures that only one handle at a time loads and destroys a given unit. load() must
 * claim the unit before it touches the instance. show() presents the ad for a placement, and
 * readiness needs both a live handle and a loaded ad.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.applovin.mediation.ads.MaxRewardedAd

internal class AdMaxRewardedHandle(
    private val context: Context,
    private val unit: AdUnit,
    private val ownership: AdMaxRewardedOwnership,
    log: AdLog,
) : AdHandleBase(log) {
    private var ad: MaxRewardedAd? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        // If another handle holds the unit, load() throws IllegalStateException. The same handle
        // can load again, because acquire accepts the current owner.
        check(ownership.acquire(unit.adUnitId, this)) { "MAX rewarded unit ${unit.id} is reserved by another placement" }
        log.debug("MaxRewarded", "Loading rewarded video unit=${unit.id}")
        val rewarded = MaxRewardedAd.getInstance(unit.adUnitId, context)
        rewarded.setListener(AdMaxRewardEvents(this) { this.events })
        rewarded.setRevenueListener { itemAd -> this.events?.revenue(itemAd.revenue, "USD") }
        rewarded.loadAd()
        ad = rewarded
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        check(ready) { "MAX rewarded video is not ready" }
        log.debug("MaxRewarded", "Presenting rewarded video placement=$placement")
        ad?.showAd(placement, activity)
    }

    override val ready: Boolean
        get() = !disposed && ad?.isReady == true

    override fun destroy() {
        // Only the owner destroys the shared instance; a handle that never acquired the unit just
        // drops its reference.
        if (ownership.release(unit.adUnitId, this)) ad?.destroy()
        ad = null
        super.destroy()
    }
}
