/*
 * Forwards MAX fullscreen ad callbacks to the event sink that the supplier returns when each
 * callback fires, so a sink replaced after setListener still gets later events. Load and display
 * errors become failure messages carrying the SDK code and message.
 */
package pellevan.saykit.feature.ad

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

internal open class AdMaxFullscreenEvents(
    private val target: AdHandleBase,
    private val events: () -> AdSdkEvents?,
) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) { events()?.loaded() }
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) { events()?.failed("MAX load ${error.code}: ${error.message}") }
    override fun onAdDisplayed(ad: MaxAd) { events()?.shown() }
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) { events()?.failed("MAX display ${error.code}: ${error.message}") }
    override fun onAdHidden(ad: MaxAd) { events()?.closed() }
    override fun onAdClicked(ad: MaxAd) { events()?.clicked() }
}
