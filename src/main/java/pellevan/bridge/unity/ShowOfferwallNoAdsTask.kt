package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's showOfferwall(placement, noAds) call, launched by the bridge. */
internal class ShowOfferwallNoAdsTask(
    private val placement: String,
    private val noAds: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.showOfferwall(placement, noAds)
    }
}
