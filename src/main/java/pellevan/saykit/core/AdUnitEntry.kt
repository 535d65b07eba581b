package pellevan.saykit.core

/** One ad unit of a format's list in `ads_settings` (`int_l`, `rew_l`). */
data class AdUnitEntry(val adUnitId: String)

/** A network's settings in `ads_settings`: its price [coefficient] and the [cooldown] between its shows. */
data class NetworkConfig(val coefficient: Double? = null, val cooldown: Int? = null) {
    fun cooldownSeconds(): Int = cooldown ?: 0
}

/** The load timeouts (seconds) that an interstitial's show event reports. */
data class LoadTimeouts(val waterfall: Int?, val bidding: Int?, val network: Int?, val total: Int?)
