package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/** The FPS logs screen: one row for each value that the game logged since the screen started the log. */
class DebugLogsViewModel(fpsLogger: FpsLogger, handle: SavedStateHandle) : RadioViewModel(handle) {
    init {
        fpsLogger.entries
            .onEach { entries -> items.value = entries.mapIndexed { index, value -> TitleItem("fps_log_$index", value) } }
            .launchIn(viewModelScope)
    }

    companion object {
        @JvmField
        val INDEX = 0
    }
}
