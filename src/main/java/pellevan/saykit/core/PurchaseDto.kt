package pellevan.saykit.core

import com.android.billingclient.api.ProductDetails
import com.google.gson.annotations.SerializedName

/** A product that the game asks for: its id in the store and its kind. */
data class ProductInfo(
    @SerializedName("id") val id: String?,
    @SerializedName("type") val type: BillingProductType?,
)

/** A product of the store, as the game receives it. */
data class ProductDto(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: BillingProductType,
    @SerializedName("title") val title: String,
    @SerializedName("price") val price: String,
    @SerializedName("price_micros") val priceMicros: Long,
    @SerializedName("currency") val currency: String,
) {
    companion object {
        fun of(details: ProductDetails, type: BillingProductType) = ProductDto(
            details.productId, type, details.title, details.formattedPrice, details.priceAmountMicros, details.priceCurrencyCode,
        )
    }
}

/** A purchase of the store, as the game receives it and hands it back to accept it. */
data class PurchaseDto(
    @SerializedName("id") val id: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("type") val type: BillingProductType?,
    @SerializedName("token") val token: String?,
    @SerializedName("order_id") val orderId: String?,
) {
    companion object {
        fun of(purchase: DbPurchase) = PurchaseDto(purchase.id, purchase.productId, purchase.productType, purchase.purchaseToken, purchase.orderId)
    }
}

/** The answer of a purchase: bought or not, the purchase when bought, the error when failed. */
data class PurchaseResultDto(
    @SerializedName("bought") val bought: Boolean,
    @SerializedName("purchase") val purchase: PurchaseDto?,
    @SerializedName("error") val error: String?,
)

/** The answer of a restore: the purchases restored, the error when failed. */
data class RestoreDto(
    @SerializedName("restored") val restored: List<PurchaseDto>,
    @SerializedName("error") val error: String?,
)
