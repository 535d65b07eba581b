/*
 * Adapts Google fullscreen content callbacks to the ad event sink, which is looked up when each
 * callback fires.
 */
package pellevan.saykit.feature.ad

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AdMobContentEvents(
    private val events: () -> AdSdkEvents?,
    private val consumed: () -> Unit,
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        // Showing, failing to show and dismissal each run the consumed callback before forwarding
        // the event; clicks do not.
        consumed()
        events()?.shown()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        consumed()
        events()?.failed("Google display ${error.code}: ${error.message}")
    }

    override fun onAdDismissedFullScreenContent() {
        consumed()
        events()?.closed()
    }

    override fun onAdClicked() { events()?.clicked() }
}
