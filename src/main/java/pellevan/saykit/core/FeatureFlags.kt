package pellevan.saykit.core

/** The ad features that are switched on, by name. */
class FeatureFlags(private val enabled: Set<String>) {
    fun isEnabled(flag: String): Boolean = flag in enabled

    companion object {
        /** A placement may be replaced by an offer to buy the game's offline item. */
        const val OFFLINE_PURCHASE = "OFFLINE_PURCHASE"

        /** The cohort experiment's two parts, which the ad session logs. */
        const val CI_SHOW = "CI_SHOW"
        const val CI_CPM = "CI_CPM"
    }
}

/** A config flag given as a number is on when it isn't 0. */
fun Int.isTrue(): Boolean = this != 0
