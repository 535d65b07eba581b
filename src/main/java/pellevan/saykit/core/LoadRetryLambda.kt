/*
 * Waits before requesting an ad, then calls requestAd with the placement, floor price and ad
 * entry. The first attempt waits firstLoadDelay and later attempts wait reloadDelay, each only
 * when it is set. The wait is logged first and checkIsActive runs after it.
 */
package pellevan.saykit.core

import kotlinx.coroutines.delay
import pellevan.shared.util.checkIsActive

internal class LoadRetryLambda(
    private val ad: AdUnitEntry,
    private val config: AdLoadController,
    private val placement: AdInstance,
    private val floorPrice: Float?,
) {
    suspend operator fun invoke() {
        // At most one branch applies. For example, attempt 0 with only reloadDelay set requests
        // the ad with no wait.
        val shouldWaitLong = ad.firstLoadDelay != null && config.attempt == 0
        val shouldWaitShort = ad.reloadDelay != null && config.attempt > 0

        if (shouldWaitLong) {
            (config.context.getLogger() as DefaultLogger).log(
                StringDecoder.decode(byteArrayOf(), 119) + config.adType +
                    StringDecoder.decode(byteArrayOf(), 243) + ad.firstLoadDelay +
                    StringDecoder.decode(byteArrayOf(), 200)
            )
            // delay throws if the coroutine is cancelled while waiting, so requestAd is then never
            // reached.
            delay(ad.firstLoadDelay!!)
            checkIsActive()
        } else if (shouldWaitShort) {
            (config.context.getLogger() as DefaultLogger).log(
                StringDecoder.decode(byteArrayOf(), 116) + config.adType +
                    StringDecoder.decode(byteArrayOf(), 230) + ad.reloadDelay +
                    StringDecoder.decode(byteArrayOf(), 172)
            )
            delay(ad.reloadDelay!!)
            checkIsActive()
        }

        config.requestAd(placement, floorPrice, ad)
    }
}
