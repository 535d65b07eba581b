/*
 * When invoked, passes the web request's URL as a string to the purchase service from
 * ServiceLocator; runCatching catches and drops any exception from that call.
 */
package pellevan.saykit.core

import android.webkit.WebResourceRequest

import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity

class PurchaseUrlHandler(
    val activity: SayPayPurchaseActivity,
    val request: WebResourceRequest,
) {
    suspend operator fun invoke() {
        runCatching {
            ServiceLocator.purchaseService.value.processUrl(request.url.toString())
        }
    }
}
