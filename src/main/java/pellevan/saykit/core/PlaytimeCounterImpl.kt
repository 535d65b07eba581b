package pellevan.saykit.core

import kotlin.time.Duration
import pellevan.shared.platform.CurrentDuration

/**
 * The playing time of this run of the game, the clock that level, stage, extra and chunk times are
 * measured on. Callers [update] it, under its lock, before reading [elapsed].
 */
class PlaytimeCounterImpl(private val currentDuration: CurrentDuration) : PlaytimeCounter {
    private val startedAt = currentDuration.value

    var elapsed: Duration = Duration.ZERO
        private set

    /** [elapsed] in whole seconds, for Java callers. */
    val elapsedSeconds: Long
        get() = elapsed.inWholeSeconds

    fun update() {
        elapsed = currentDuration.value - startedAt
    }
}

typealias ElapsedHolderImpl = PlaytimeCounterImpl
