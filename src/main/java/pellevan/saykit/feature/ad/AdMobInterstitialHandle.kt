/*
 * Wraps a single Google interstitial behind the AdHandleBase contract. load asks the SDK for an
 * ad; on success the callback stores it, wires full-screen and paid-event listeners, then calls
 * loaded(). show presents it only after the base reports ready, and destroy drops the stored ad
 * before base cleanup. Load errors reach failed() as the SDK code plus message.
 */
package pellevan.saykit.feature.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdMobInterstitialHandle(
    private val context: Context,
    private val unitId: String,
    log: AdLog
) : AdHandleBase(log) {

    private var ad: InterstitialAd? = null

    override fun load(events: AdSdkEvents?) {
        this.events = events
        log.debug("GoogleInterstitial", "Requesting interstitial unit=$unitId")
        InterstitialAd.load(context, unitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // An ad that arrives after destroy() is not stored, and loaded() is not called for
                // it.
                if (disposed) return
                this@AdMobInterstitialHandle.ad = ad
                // The content callback reads the events property through a reference at callback
                // time, and marks the handle unavailable through the supplied lambda.
                ad.fullScreenContentCallback = AdMobContentEvents(this@AdMobInterstitialHandle::events) { available = false }
                // Micros become currency units, e.g. 2_500 micros gives 0.0025. This lambda
                // captures the events parameter of this load call.
                ad.onPaidEventListener = OnPaidEventListener { events?.revenue(it.valueMicros / 1_000_000.0, it.currencyCode) }
                loaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                failed("Google load ${error.code}: ${error.message}")
            }
        })
    }

    override fun show(activity: Activity, container: ViewGroup?, placement: String) {
        // check throws IllegalStateException when not ready, which the placement controller
        // catches and reports as a failed show.
        check(ready) { "Interstitial is not ready" }
        log.debug("GoogleInterstitial", "Presenting interstitial placement=$placement")
        ad?.show(activity)
    }

    override fun destroy() {
        // Clearing the callback first stops a released ad from reporting back into this handle.
        ad?.fullScreenContentCallback = null
        ad = null
        super.destroy()
    }
}
