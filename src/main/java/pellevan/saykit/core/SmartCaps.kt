package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/**
 * The smart interstitial caps of the ads settings (`ads_settings`): no interstitials for
 * [firstIntervalSeconds] after install during the first [startLimit] runs.
 */
class SmartCaps {
    @SerializedName("smart_interstitial_delay")
    private var smartInterstitialDelay: Int = 720

    @SerializedName("smart_interstitial_max_sessions")
    private var smartInterstitialMaxSessions: Int = 5

    fun firstIntervalSeconds(): Int = smartInterstitialDelay

    fun startLimit(): Int = smartInterstitialMaxSessions
}
