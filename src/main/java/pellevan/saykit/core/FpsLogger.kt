package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** The FPS values that the game logs (`SayKit.Debug.fpsLog`), newest last, for the FPS screen. */
class FpsLogger(private val logger: Logger) {
    private val mutableEntries = MutableStateFlow<List<String>>(emptyList())

    val entries: StateFlow<List<String>> get() = mutableEntries

    fun log(value: String?) {
        if (value == null) return
        LogUtils.log(logger, "DebugManager", "fpsLog", value)
        mutableEntries.update { it + value }
    }
}
