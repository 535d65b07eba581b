package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's showConsole call, launched by the bridge. */
internal class ShowConsoleTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.showConsole()
    }
}
