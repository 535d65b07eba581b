/*
 * Logs the call for the tag, then runs an FpsCollector for that tag as the withContext block, on
 * the dispatcher from the FPS tracker's provider.
 */
package pellevan.saykit.core

import kotlinx.coroutines.withContext

internal class FpsLogCoroutine(
    private val app: DebugHub,
    private val tag: String
) {
    suspend fun run() {
        LogUtils.log(app.dependencies.logger, "DebugManager", "logFps", tag)
        val fpsTracker = app.dependencies.fpsTracker as FpsTrackerImpl
        val dispatcher = fpsTracker.provider.get().dispatcher.value
        withContext(dispatcher, FpsCollector(fpsTracker, tag, null))
    }
}
