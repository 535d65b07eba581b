package pellevan.saykit.core

import com.google.gson.annotations.SerializedName

/** The kind of a store product, stored as [code]. */
enum class BillingProductType(@JvmField val code: Int) {
    @SerializedName("consumable") Consumable(0),
    @SerializedName("non_consumable") NonConsumable(1),
    @SerializedName("subscription") Subscription(2),
}

/** The store a purchase was made in, stored as [code]. */
enum class BillingStore(@JvmField val code: Int) {
    Google(0),
}

object ProductTypeConverter {
    @JvmStatic
    fun fromCode(code: Int?): BillingProductType? = BillingProductType.entries.firstOrNull { it.code == code }
}

class StoreConverter {
    companion object {
        @JvmStatic
        fun toCode(store: BillingStore?): Int? = store?.code
    }
}

object ConfirmationStateConverter {
    @JvmStatic
    fun confirmationStateToInt(state: ConfirmationState?): Int? = state?.code

    @JvmStatic
    fun confirmationStateFromInt(code: Int?): ConfirmationState? = ConfirmationState.values().firstOrNull { it.code == code }
}

/** Table t1: a product the game asked for, by key. */
data class ProductEntity(@JvmField val key: String, @JvmField val status: BillingProductType)

/** Table t4: whether a Play purchase was acknowledged and consumed. */
data class PurchaseEntry(@JvmField val sku: String, @JvmField val acknowledged: Boolean, @JvmField val consumed: Boolean)

/** Table t5: a store purchase with its status; [timestamp] is the purchase time in milliseconds. */
data class PurchaseRecord(
    @JvmField val id: String,
    @JvmField val timestamp: Long,
    @JvmField val store: BillingStore,
    @JvmField val productType: BillingProductType,
    @JvmField val productId: String?,
    @JvmField val orderId: String?,
    @JvmField val purchaseToken: String?,
    @JvmField val extra: String?,
)

/** Table t7: a purchase and its confirmation state. */
data class DbPurchase(
    @JvmField val id: String,
    @JvmField val productType: BillingProductType,
    @JvmField val confirmationState: ConfirmationState,
    @JvmField val productId: String,
    @JvmField val orderId: String?,
    @JvmField val ownerId: String,
    @JvmField val origin: PurchaseSource,
    @JvmField val purchaseToken: String,
    @JvmField val price: Float,
    @JvmField val additionalItems: List<SayPayAdditionalItem>,
    @JvmField val currencyCode: String?,
    @JvmField val country: String?,
    @JvmField val receipt: String?,
)

/** Table t8. */
data class PurchaseEntity(
    @JvmField val id: String,
    @JvmField val url: String,
    @JvmField val etag: String?,
    @JvmField val body: String?,
    @JvmField val expiry: String?,
)

/** Table t9: a SayPay purchase, its confirmation state and retries. */
data class PaymentPurchaseEntity(
    @JvmField val profileId: String,
    @JvmField val productType: BillingProductType,
    @JvmField val confirmationState: ConfirmationState,
    @JvmField val id: String,
    @JvmField val additionalItems: List<SayPayAdditionalItem>,
    @JvmField val signature: String?,
    @JvmField val currencyId: String?,
    @JvmField val itemId: String?,
    @JvmField val retryTimes: Int,
    @JvmField val nextConfirmationAttemptTimeMs: Long,
)

/** An item that comes with a SayPay purchase, stored as JSON in t7 and t9. */
data class SayPayAdditionalItem(val id: String, val quantity: Int, val bonus: Boolean, val type: BillingProductType)
