package pellevan.saykit.core

import java.time.LocalDate

/** The shows of one format: in this run ([sessionCount]) and today ([dailyCount]). */
data class ImpressionStats(val sessionCount: Int, val dailyCount: Int)

/**
 * Counts the shows of the full-screen ads: per format in this run and per day, per format and
 * network and in all, the last three kept in the SDK's preferences.
 */
class ImpressionCounterImpl(val deps: AdLoaderDependencies) : ImpressionCounter {
    private val sessionCounts = HashMap<AdType, Int>()

    /** The shows of this run, all formats. */
    var sessionShows = 0
        private set

    /** The shows since the SDK first ran. */
    val lifetimeCount: Int get() = deps.preferences().getInt(LIFETIME_KEY, 0)

    fun increment(adType: AdType, networkName: String?, rewardedInterstitial: Boolean) {
        val type = if (rewardedInterstitial) AdType.Rewarded else adType
        sessionCounts[type] = (sessionCounts[type] ?: 0) + 1
        sessionShows++
        val prefs = deps.preferences()
        val today = LocalDate.now().toString()
        val daily = if (prefs.getString(dayKey(type), null) == today) prefs.getInt(dailyKey(type), 0) else 0
        val networkKey = NetworkCounterKey(type, AdNetwork.fromName(networkName)).key()
        prefs.edit()
            .putString(dayKey(type), today)
            .putInt(dailyKey(type), daily + 1)
            .putInt(networkKey, prefs.getInt(networkKey, 0) + 1)
            .putInt(LIFETIME_KEY, lifetimeCount + 1)
            .apply()
    }

    fun interstitialStats() = stats(AdType.Interstitial)

    fun rewardedStats() = stats(AdType.Rewarded)

    private fun stats(type: AdType): ImpressionStats {
        val prefs = deps.preferences()
        val today = LocalDate.now().toString()
        val daily = if (prefs.getString(dayKey(type), null) == today) prefs.getInt(dailyKey(type), 0) else 0
        return ImpressionStats(sessionCounts[type] ?: 0, daily)
    }

    private fun dayKey(type: AdType) = "ad_shows_day_" + type.name

    private fun dailyKey(type: AdType) = "ad_shows_daily_" + type.name

    private companion object {
        const val LIFETIME_KEY = "ad_shows_lifetime"
    }
}
