/*
 * Passes each AdInfo2 event's ad to StartupController.logReport with a decoded label.
 */
package pellevan.saykit.core

internal class PcEventLambda(
    private val owner: StartupController
) : suspend (AdInfo2) -> Unit {
    override suspend fun invoke(event: AdInfo2) {
        owner.logReport(event.ad, StringDecoder.decode(
            byteArrayOf(), 72))
    }

}
