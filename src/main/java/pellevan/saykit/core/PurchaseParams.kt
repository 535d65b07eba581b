package pellevan.saykit.core

/**
 * Groups a purchase's currency, cost and durations; the online duration may be null.
 */
internal data class PurchaseParams(
    val currencyType: CurrencyType,
    val currencyNameKey: String?,
    val cost: Int,
    val offlineDurationMinutes: Int,
    val onlineDurationMinutes: Int?
)
