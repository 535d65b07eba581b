package pellevan.saykit.core

/**
 * Logs the call, then emits Unit into requests to signal the debug menu.
 */
internal suspend fun DebugHub.requestUnityDebugMenu() {
    LogUtils.log(dependencies.logger, "DebugManager", "requestUnityDebugMenu", null)
    requests.emit(Unit)
}
