/*
 * Registers a reflective consumer on the host's result object, passing the activity along with it.
 * Each time the consumer is called, it emits a RewardEvent carrying the host's looked-up ad info.
 */
package pellevan.saykit.core

import android.app.Activity

internal class RewardSubscriptionLambda(
    private val host: RewardedAd2,
    private val activity: Activity,
) {

    fun subscribe() {
        // Nothing is registered while the host has no result.
        val result = host.result ?: return
        val consumerProxy = Reflection2.createProxy(
            StringDecoder.decode(byteArrayOf(), 184),
        ) { _, _ ->
            val adInfo = host.lookupValue(StringDecoder.decode(byteArrayOf(), 148))
            // A null lookup emits nothing for that call.
            if (adInfo != null) {
                host.rewardEvents.tryEmit(RewardEvent(adInfo))
            }
            Unit
        }
        Reflection2.invokeMethod(
            result,
            StringDecoder.decode(byteArrayOf(), 199),
            activity,
            consumerProxy,
        )
    }
}
