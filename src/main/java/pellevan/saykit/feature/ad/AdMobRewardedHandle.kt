/*
 * Same lifecycle as the interstitial handle, but for a Google rewarded ad. load stores the ad on
 * success, wires full-screen and paid-event listeners, and calls loaded(). show presents it and
 * forwards the user's reward to the events. destroy clears the callback and the reference.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class AdMobRewardedHandle(
    private val context: Context,
    private val unitId: String,
    log: AdLog
) : AdHandleBase(log) {

    private var ad: RewardedAd? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("GoogleRewarded", "Requesting rewarded video unit=$unitId")
        RewardedAd.load(context, unitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // A result arriving after destroy() is not kept and does not signal loaded().
                if (disposed) return
                this@AdMobRewardedHandle.ad = ad
                ad.fullScreenContentCallback = AdMobContentEvents(this@AdMobRewardedHandle::events) { available = false }
                // Converts micros to currency units, e.g. 500_000 gives 0.5.
                ad.onPaidEventListener = OnPaidEventListener { events?.revenue(it.valueMicros / 1_000_000.0, it.currencyCode) }
                loaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                failed("Google load ${error.code}: ${error.message}")
            }
        })
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        // Throws IllegalStateException when not ready; the placement controller turns that into a
        // failure event.
        check(ready) { "Rewarded video is not ready" }
        log.debug("GoogleRewarded", "Presenting rewarded video placement=$placement")
        // The reward listener forwards the reward amount and type. Duplicate deliveries are
        // filtered by the placement controller, not here.
        ad?.show(activity) { events?.rewarded(it.amount, it.type) }
    }

    override fun destroy() {
        ad?.fullScreenContentCallback = null
        ad = null
        super.destroy()
    }
}
