package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's enablePremium(offerwall) call, launched by the bridge. */
internal class EnablePremiumOfferwallTask(private val offerwall: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.enablePremium(offerwall)
    }
}
