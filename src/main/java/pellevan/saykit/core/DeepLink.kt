package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity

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

/** Hands a deep link of the SDK to the part that handles it; other links go to the game. */
fun DeepLinkHandlerImpl.reference(uri: Uri, deepLink: DeepLink) {
    deps.logger.log("[DeepLinkHandler][reference] $deepLink")
    when (deepLink) {
        is PaymentDeepLink -> {
            val context = ServiceLocator.activityFlow.value.currentActivity.value ?: ServiceLocator.application.value
            val intent = Intent(context, SayPayPurchaseActivity::class.java)
            deepLink.params.forEach { (key, value) -> intent.putExtra(key, value) }
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        is WebShopPurchaseDeepLink -> ServiceLocator.webShopReturnMonitor.value.pendingDeepLink = deepLink
        is WebShopLoginDeepLink -> handle(uri)
    }
}
