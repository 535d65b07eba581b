package pellevan.bridge.unity

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit

/** The game's showLogInspector call, launched by the bridge. */
internal class ShowLogInspectorTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SayKit.Debug.showLogInspector()
    }
}
