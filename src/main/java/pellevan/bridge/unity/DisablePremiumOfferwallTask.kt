package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's disablePremium(offerwall) call, launched by the bridge. */
internal class DisablePremiumOfferwallTask(private val offerwall: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.disablePremium(offerwall)
    }
}
