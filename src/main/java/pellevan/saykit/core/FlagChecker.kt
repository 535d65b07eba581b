package pellevan.saykit.core

/** Reads the config's flags, which are numbers: any but 0 is on. */
object FlagChecker {
    @JvmStatic
    fun isEnabled(flag: Int?): Boolean = flag != null && flag != 0
}

/**
 * The ad features of the config's `settings`. Their keys are among the SDK's hidden strings, so no
 * document sets them and they keep these defaults (off).
 */
class AdFeatures {
    fun disableRevenueEvent() = 0
    fun detailedRevenueEvent() = 0
    fun launchCooldownEnabled() = 0
    fun launchCooldown() = 0
    fun disableStateLogging() = 0
    fun bannerValue() = 0
    fun reshowFlag() = 0
    fun retryFlag() = 0
    fun networkKey(): String? = null
}

/** The SDK features of the config's `settings` (see [AdFeatures]). */
class SdkFeatures {
    fun ignorePause() = 0
    fun rewardedInterstitialMinSeconds() = 0
}

/** The app features of the config's `settings` (see [AdFeatures]). */
class AppFeatures {
    fun adPlacementTypeId() = 0
}
