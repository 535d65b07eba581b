package pellevan.saykit.core

data class AdSelection(
    val adInfo: AdInfo2,
    val selectionReason: Placement? = null,
    val networkConfig: NetworkConfig? = null,
    val isPenaltyTimeoutShow: Boolean = false,
    val isCrossAdUnitFallback: Boolean = false,
    val iirCpmCoefficient: Float? = null,
    val isIirCompared: Boolean = false,
    val isRewardReplace: Boolean = false,
) {
    fun calculatePrice(): Double {
        val coeff = networkConfig?.coefficient ?: return adInfo.bid.priceOf()
        return adInfo.bid.priceOf() * coeff
    }

    companion object {
        val DEFAULT = AdSelectionRules(OuterAdSelectionRule(AdSelectionRule(BaseAdSelectionRule())))
    }
}
