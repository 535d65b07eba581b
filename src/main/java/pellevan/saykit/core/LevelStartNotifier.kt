package pellevan.saykit.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Tells the parts that pace themselves by the game's levels (such as ads) that one has started. */
class LevelStartNotifier(@JvmField val dependencies: Dependencies) : ScheduleHost {
    class Dependencies(val logger: Logger)

    private val mutableStarts = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val starts: SharedFlow<Unit> = mutableStarts

    fun notifyLevelStarted() {
        mutableStarts.tryEmit(Unit)
    }

    override fun onChunkStarted() = notifyLevelStarted()
}

/** What the chunk tracker tells of a chunk start. */
interface ScheduleHost {
    fun onChunkStarted()
}
