package pellevan.saykit.core

import android.view.View
import com.applovin.mediation.MaxAd

/** An in-play ad that loaded: the [ad] and the [view] it shows in. */
class LoadedOverlayImpl(val ad: Ad, val view: View) {
    /** AppLovin's [maxAd] and what it earns: its [info]. */
    class Ad(val maxAd: MaxAd) {
        val info = Info(maxAd.revenue)
    }

    /** The revenue MAX gives at load, and the exact one that its paid event reports once the ad has earned it. */
    class Info(val revenue: Double) {
        @Volatile
        var exactRevenue: Double? = null
    }
}
