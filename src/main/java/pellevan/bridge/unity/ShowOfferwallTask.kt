package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's showOfferwall call, launched by the bridge. */
internal class ShowOfferwallTask(private val placement: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.showOfferwall(placement)
    }
}
