package pellevan.saykit.core

import android.content.SharedPreferences
import kotlin.time.Duration

/** What [ChunkTrackerImpl] and the level calls of `SayKit` work with. */
class ChunkTrackerDependencies(
    val chunkState: ChunkState,
    val eventTracker: Analytics,
    val levelTimer: LevelTimer,
    val levelStartNotifier: LevelStartNotifier,
    val scheduler: ScheduleHost,
    val jsonCodec: JsonCodec,
    val logger: Logger,
)

/** The current chunk, kept across runs: its name, number, start time and pause time. */
class ChunkPreferences(preferences: SharedPreferences) {
    val chunkId = PersistedString(preferences, "level_chunk_name")
    val attempt = IntPreference(preferences, "level_chunk_number")
    val elapsed = DurationPreference(preferences, "level_chunk_time")
    val pending = DurationPreference(preferences, "level_chunk_pause_time")
}

/** A finished chunk: its number, its time without pauses and its name. */
class ChunkInfo(val attempts: Int, val elapsed: Duration, val placement: String?)

class ChunkState(@JvmField val owner: Owner) {
    /** [adManager] holds the chunk's preferences, [timer] is the playing time. */
    class Owner(val adManager: ChunkPreferences, val timer: ElapsedHolderImpl)

    private fun now(): Duration = synchronized(owner.timer) {
        owner.timer.update()
        owner.timer.elapsed
    }

    fun durationBetween(start: Duration, end: Duration): Duration = (end - start).coerceAtLeast(Duration.ZERO)

    /** The time since [pausedAt], never negative. */
    fun clampDuration(pausedAt: Duration): Duration = durationBetween(pausedAt, now())

    /** Ends the current chunk and tells what it was; null when no chunk runs. */
    fun getChunkInfo(): ChunkInfo? {
        val prefs = owner.adManager
        val number = prefs.attempt.value ?: 0
        val startedAt = prefs.elapsed.value
        if (number <= 0 || startedAt == null) return null
        val info = ChunkInfo(number, durationBetween(startedAt, prefs.pending.value ?: now()), prefs.chunkId.value)
        prefs.attempt.set(null)
        prefs.elapsed.set(null)
        prefs.pending.set(null)
        return info
    }
}
