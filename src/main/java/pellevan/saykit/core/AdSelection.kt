/*
 * Pairs a chosen ad with optional network settings and flags about how it was picked, and prices
 * it by scaling the ad's base price.
 */
package pellevan.saykit.core

data class AdSelection(
    val ad: AdInfo2,
    val settings: NetworkConfig? = null,
    val isPenaltyTimeoutShow: Boolean = false,
    val isCrossAdUnitFallback: Boolean = false,
    val iirCpmCoefficient: Float? = null,
    val cpmCompared: Boolean = false,
    val replacesRewarded: Boolean = false,
    val isManual: Boolean = false,
) {
    fun calculatePrice(): Double {
        // If there are no settings, the base price is returned unscaled. For example, a base of
        // 2.0 with coefficient 1.5 gives 3.0.
        val coeff = settings?.coefficient ?: return ad.details.priceOf()
        return ad.details.priceOf() * coeff
    }
}
