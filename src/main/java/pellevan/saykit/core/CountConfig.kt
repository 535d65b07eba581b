package pellevan.saykit.core

/**
 * A feature of the config's `settings` given as an object: on, with a limit ([maxCount], `cnt`)
 * and the ad units it applies to ([adUnits], `cnfg`); a 0 turns it off.
 */
class CountConfig(
    @JvmField val enabled: Boolean,
    @JvmField val maxCount: Int?,
    @JvmField val adUnits: List<String>?,
) : FeatureToggle {
    override fun isEnabled(): Boolean = enabled
}
