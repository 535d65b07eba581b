/*
 * Routes ad events: impressions go to the impression handler on the caller's context, and all
 * others run owner.processAdEvent on the ads dispatcher.
 */
package pellevan.saykit.analytics

import kotlinx.coroutines.withContext

internal class PaymentEventCollector(private val owner: AdsController) {

    suspend operator fun invoke(event: AdEvent) {
        if (event is ImpressionEvent) {
            owner.ads.adsScopeProvider().adsScope.impressionHandler().handle(event)
        } else {
            withContext(owner.ads.coroutineContexts.dispatcher.value) {
                owner.processAdEvent(event)
            }
        }
    }

}
