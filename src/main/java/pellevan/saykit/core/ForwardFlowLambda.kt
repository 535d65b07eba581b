/*
 * Forwards each event from the owner's interstitial pool into the owner's adEvents collector.
 */
package pellevan.saykit.core

class ForwardFlowLambda(private val owner: AdLoadController) {
    suspend operator fun invoke() = owner.interstitialAdPool.events.collect(owner.adEvents)
}
