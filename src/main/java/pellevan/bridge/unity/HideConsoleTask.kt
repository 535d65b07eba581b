package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's hideConsole call, launched by the bridge. */
internal class HideConsoleTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.hideConsole()
    }
}
