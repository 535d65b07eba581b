package pellevan.saykit.core

import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The game's analytics state that outlives a run: the current level, the start and pause times
 * of the level, its stage and its extra, and the count of runs. The keys are those of
 * `analytics/AnalyticsPreferences`.
 */
class StorageImpl(preferences: SharedPreferences) : AdManager3 {
    /** The level the events are tracked in; read once, then set by the game. */
    @Volatile
    var level: Int = PrefsStore.getInt("SAYKIT_ANALYTIC_LEVEL")

    /** Whether an interstitial placement has passed the first-interstitial delay in this run. */
    var isFirstInterstitialShown = false

    /** This run's number: each start of the SDK counts one. */
    val runs: Int = (PrefsStore.getInt("SAYKIT_ANALYTIC_START_COUNT") + 1).also {
        PrefsStore.putInt("SAYKIT_ANALYTIC_START_COUNT", it)
    }

    /** The player id that the game set last. */
    private val clientKeyStore = StringPreference(preferences, "client_key")

    var clientKey: String?
        get() = clientKeyStore.value
        set(value) = clientKeyStore.set(value)

    /** The game's realm ids ([RealmParams2]). */
    @JvmField
    val masterIdPreference = StringPreference(preferences, "master_id")

    @JvmField
    val progressIdPreference = StringPreference(preferences, "progress_id")

    val levelStartedAt = DurationPreference(preferences, "level_time")
    val levelPausedAt = DurationPreference(preferences, "level_pause_time")
    val extraTag = StringPreference(preferences, "level_extra_tag")
    val extraStartedAt = DurationPreference(preferences, "level_extra_time")
    val extraPausedAt = DurationPreference(preferences, "level_extra_pause_time")
    val stageNumber = IntPreference(preferences, "level_stage_number")
    val stageStartedAt = DurationPreference(preferences, "level_stage_time")
    val stagePausedAt = DurationPreference(preferences, "level_stage_pause_time")

    private val rateAppShown = IntPreference(preferences, "rate_app_shown")

    /** Whether the rate-app popup has been shown (it is shown once). */
    val isRateAppShown: Boolean get() = rateAppShown.value == 1

    fun setRateAppShown() = rateAppShown.set(1)

    /** Whether the player has premium; [PremiumFlag] keeps it. */
    val premiumState = MutableStateFlow(PremiumFlag.isSet())
}
