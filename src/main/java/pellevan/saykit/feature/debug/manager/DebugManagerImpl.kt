package pellevan.saykit.feature.debug.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import pellevan.saykit.core.FpsLogger
import pellevan.saykit.core.Logger

/**
 * The debug menu's manager: the FPS log that `SayKit.Debug.fpsLog` writes to once the FPS screen
 * has started it, and the requests for the game's own debug menu that the bridge forwards.
 */
class DebugManagerImpl(val dependencies: Dependencies) {

    class Dependencies(
        val logger: Logger,
        val scope: CoroutineScope,
    )

    val fpsLogger: Lazy<FpsLogger> = lazy { FpsLogger(dependencies.logger) }

    val requests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val openUnityDebugMenuRequest: SharedFlow<Unit> = requests.asSharedFlow()
}
