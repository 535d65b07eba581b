package pellevan.saykit.core

/** A deep link that the SDK itself handles, with the query parameters of its URI. */
sealed interface DeepLink {
    val params: Map<String, String>
}

/** `saypay?...`: a SayPay payment to show in `SayPayPurchaseActivity`. */
data class PaymentDeepLink(override val params: Map<String, String>) : DeepLink

/** `webshop?state=purchase...`: the game is back from a purchase in the web shop. */
data class WebShopPurchaseDeepLink(override val params: Map<String, String>) : DeepLink

/** `webshop?state=login...`: the game is back from the web shop's login. */
data class WebShopLoginDeepLink(override val params: Map<String, String>) : DeepLink
