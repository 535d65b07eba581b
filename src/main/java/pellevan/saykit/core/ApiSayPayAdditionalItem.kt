/*
 * Immutable value that describes one additional product entry for a purchase.
 */
package pellevan.saykit.core

internal data class ApiSayPayAdditionalItem(
    val id: String,
    val quantity: Int,
    val bonus: Boolean,
    val type: BillingProductType
)
