/*
 * Holds the current session's number and timestamps. Only the number is stored in private
 * preferences, so it keeps counting across restarts while the timestamps start fresh.
 */
package pellevan.saykit.feature.ad

import android.content.Context

internal class AdSessionState(private val clock: AdClock, context: Context) {
    private val preferences = context.getSharedPreferences("ad_sessions", Context.MODE_PRIVATE)

    var startedAt: Long = clock.now()
        private set
    var number: Int = 0
        private set
    var resumedAt: Long = 0L
        private set
    var rewardedAt: Long = 0L
        private set
    var interstitialResetAt: Long = 0L
        private set

    fun begin() {
        // The stored count is incremented, so the first begin ever gives 1; until begin runs,
        // number stays 0.
        number = preferences.getInt("number", 0) + 1
        startedAt = clock.now()
        preferences.edit().putInt("number", number).apply()
    }

    fun resume() {
        resumedAt = clock.now()
    }

    fun rewarded(resetInterstitial: Boolean) {
        val now = clock.now()
        rewardedAt = now
        // Only a reward with resetInterstitial moves the interstitial reset time.
        if (resetInterstitial) {
            interstitialResetAt = now
        }
    }
}
