package pellevan.saykit.core

/**
 * A subscription product whose type is fixed to Subscription, adding a description, a period,
 * offers and a nullable SayPay flag.
 */
internal data class Subscription(
    override val id: String,
    override val name: String,
    val description: String,
    override val price: Price,
    val isSayPayAvailable: Boolean?,
    val period: String,
    val offers: List<Any>
) : Product {
    override val type: BillingProductType
        get() = BillingProductType.Subscription
}
