/*
 * Callbacks for ad events, each with an empty default body so hosts override only the events they
 * need; format and placement arrive as strings.
 */
package pellevan.saykit.feature.ad

interface AdListener {
    fun onConfigurationReady(version: Int) {}

    fun onAdLoaded(format: String, placement: String) {}
    fun onAdError(format: String, placement: String, message: String) {}
    fun onAdShown(format: String, placement: String) {}
    fun onAdClosed(format: String, placement: String) {}
    fun onAdClicked(format: String, placement: String) {}
    fun onRewardEarned(placement: String, amount: Int, currency: String) {}

}
