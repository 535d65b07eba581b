package pellevan.saykit.core

import kotlin.time.Duration

/** Measures levels, stages and extras on the playing time, leaving out their pauses. */
class LevelTimer(@JvmField val dependencies: Dependencies) {
    class Dependencies(val storage: StorageImpl, val elapsedHolder: ElapsedHolderImpl)

    private fun now(): Duration {
        val elapsedHolder = dependencies.elapsedHolder
        return synchronized(elapsedHolder) {
            elapsedHolder.update()
            elapsedHolder.elapsed
        }
    }

    /** The time from [start] to [end], never negative (a new run restarts the clock). */
    fun elapsedBetween(start: Duration, end: Duration): Duration = (end - start).coerceAtLeast(Duration.ZERO)

    fun elapsedSince(start: Duration): Duration = elapsedBetween(start, now())

    /** The time the level ran, up to its pause if it is paused; zero for a level not started. */
    fun finishLevel(level: Int): Duration {
        val store = dependencies.storage
        if (store.level != level) return Duration.ZERO
        return finish(store.levelStartedAt, store.levelPausedAt)
    }

    fun finishStage(number: Int): Duration {
        val store = dependencies.storage
        if (store.stageNumber.value != number) return Duration.ZERO
        return finish(store.stageStartedAt, store.stagePausedAt)
    }

    fun finishExtra(tag: String?): Duration {
        val store = dependencies.storage
        if (store.extraTag.value != tag) return Duration.ZERO
        return finish(store.extraStartedAt, store.extraPausedAt)
    }

    private fun finish(startedAt: DurationPreference, pausedAt: DurationPreference): Duration {
        val start = startedAt.value ?: return Duration.ZERO
        val duration = elapsedBetween(start, pausedAt.value ?: now())
        startedAt.set(null)
        pausedAt.set(null)
        return duration
    }
}
