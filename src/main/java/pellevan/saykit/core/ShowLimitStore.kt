/*
 * Tracks when, and at which level, interstitial and rewarded ads were last shown. Each recorded
 * show is written twice: to in-memory session fields that live only as long as this instance, and
 * to SharedPreferences-backed fields that persist. The time comes from the delegated
 * CurrentDurationSource and the level from adManager. Show times are read back for the session
 * only; levels can be read for either scope.
 */
package pellevan.saykit.core

import kotlin.time.Duration

class ShowLimitStore(appComponent: AppComponent3) : CapsProvider,
    CurrentDurationSource by appComponent {
    private var sessionInterstitialShowTime: Duration? = null
    private var sessionRewardedShowTime: Duration? = null
    private var sessionInterstitialShowLevel: Int? = null
    private var sessionRewardedShowLevel: Int? = null
    private var globalInterstitialShowTime: Duration? by
        DurationPreference(appComponent.sharedPreferences.value, KEY_LAST_INTERSTITIAL_SHOWN)
    private var globalRewardedShowTime: Duration? by
        DurationPreference(appComponent.sharedPreferences.value, KEY_LAST_REWARDED_SHOWN)


    private var globalInterstitialShowLevel: Int? by
        IntPreference(appComponent.sharedPreferences.value, KEY_LEVEL_ON_INTERSTITIAL)
    private var globalRewardedShowLevel: Int? by
        IntPreference(appComponent.sharedPreferences.value, KEY_LEVEL_ON_REWARDED)

    /**
     * Returns only the in-memory session time, so the result is null until recordShow runs on this
     * instance.
     */
    override fun getShowTime(forAdType: AdType): Duration? {
        val effectiveCapScope = CapScope.Session
        return if (forAdType == AdType.Interstitial) {
            sessionInterstitialShowTime
        } else {
            sessionRewardedShowTime
        }
    }

    /**
     * Session reads the in-memory level. Local reads the persisted level, which can carry over
     * from an earlier run.
     */
    override fun getShowLevel(forAdType: AdType, adSource: CapScope): Int? {
        return when (adSource) {
            CapScope.Session -> {
                if (forAdType == AdType.Interstitial) sessionInterstitialShowLevel else sessionRewardedShowLevel
            }

            CapScope.Local ->
                if (forAdType == AdType.Interstitial) globalInterstitialShowLevel else globalRewardedShowLevel
        }
    }

    override fun recordShow(forAdType: AdType, source: AdType) {
        // An interstitial slot filled from a Rewarded source counts as a rewarded show, so
        // (Interstitial, Rewarded) updates only the rewarded fields.
        var type = if (forAdType == AdType.Interstitial && source == AdType.Rewarded) {
            AdType.Rewarded
        } else {
            forAdType
        }

        // Reads both values once, so the session and persisted fields get the same snapshot.
        val level = (adManager as StorageImpl).level
        val now = currentDuration.value
        when (type) {
            AdType.Interstitial -> {
                sessionInterstitialShowTime = now
                sessionInterstitialShowLevel = level
                globalInterstitialShowTime = now
                globalInterstitialShowLevel = level
            }

            AdType.Rewarded -> {
                sessionRewardedShowTime = now
                sessionRewardedShowLevel = level
                globalRewardedShowTime = now
                globalRewardedShowLevel = level
            }
        }
    }

    companion object {
        const val KEY_LAST_INTERSTITIAL_SHOWN = "last_interstitial_shown"
        const val KEY_LAST_REWARDED_SHOWN = "last_rewarded_shown"
        const val KEY_LEVEL_ON_INTERSTITIAL = "level_on_interstitial"
        const val KEY_LEVEL_ON_REWARDED = "level_on_rewarded"
    }
}
