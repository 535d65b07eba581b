/*
 * Tracks one level chunk through start, pause, continue and completion or failure, and logs one
 * analytics event for each step that acts. The chunk's state is kept in ChunkState's preferences,
 * so it lasts across runs. Times are readings of the playing timer: start stores a reading, pause
 * stores the pause reading, continue moves the stored start forward by the pause's length, and
 * completed or failed take ChunkState's summary and clear the chunk. Pause and continue act only
 * after a start.
 */
package pellevan.saykit.core

import kotlin.time.Duration

class ChunkTrackerImpl(@JvmField val dependencies: ChunkTrackerDependencies) {

    /**
     * Ends a pause by adding its length to the stored start, so start-to-now leaves the pause out.
     * Example: started at 100 s, paused at 160 s, continued at 190 s: the start becomes 130 s and
     * 30 is logged; a completion at 250 s then counts 120 s.
     */
    fun chunkContinued(str: String?, i: Int, str2: String?, str3: String?) {
        val chunkState = this.dependencies.chunkState
        val attempt = chunkState.owner.adManager.attempt
        val attempts = attempt.value ?: 0
        var duration: Duration? = null
        if (attempts > 0) {
            val durationPreference = chunkState.owner.adManager.elapsed
            val value = durationPreference.value
            if (value != null) {
                val unbox2 = value
                val durationPreference2 = chunkState.owner.adManager.pending
                val value2 = durationPreference2.value
                if (value2 != null) {
                    val clampDuration = chunkState.clampDuration(value2)
                    val value3 = unbox2 + clampDuration
                    val durationPreference3 = chunkState.owner.adManager.elapsed
                    durationPreference3.set(value3)
                    val durationPreference4 = chunkState.owner.adManager.pending
                    durationPreference4.set(null)
                    duration = clampDuration
                }
            }
        }
        if (duration != null) {
            val unbox = duration
            // The first number is i, the second the pause's length in whole seconds.
            this.dependencies.eventTracker.logEvent("chunk_continued", i.toLong(), unbox.inWholeSeconds, 0L, str, str2, str3)
        }
    }

    fun chunkCompleted(str: String?, str2: String?) {
        // getChunkInfo clears the chunk, so a later completed or failed call logs nothing until
        // the next start; a chunk still paused counts only up to its pause.
        val chunkInfo = this.dependencies.chunkState.getChunkInfo() ?: return
        this.dependencies.eventTracker.logEvent(
            "chunk_completed", chunkInfo.attempts.toLong(),
            chunkInfo.elapsed.inWholeSeconds, 0L, chunkInfo.placement, str, str2,
        )
    }

    /**
     * A pause is stored only while a chunk runs and isn't already paused, so a repeated pause
     * keeps the first pause time and logs nothing; the logged time runs from start to pause.
     */
    fun chunkPaused(str: String?, i: Int, str2: String?, str3: String?) {
        val chunkState = this.dependencies.chunkState
        val attempt = chunkState.owner.adManager.attempt
        val duration: Duration?
        if ((attempt.value ?: 0) > 0) {
            val durationPreference = chunkState.owner.adManager.elapsed
            val value = durationPreference.value
            if (value != null) {
                val unbox2 = value
                val durationPreference2 = chunkState.owner.adManager.pending
                if (durationPreference2.value == null) {
                    val elapsedTimer = chunkState.owner.timer
                    val elapsed: Duration
                    // Locked on the timer, as ChunkState does, so update and read give one
                    // reading.
                    synchronized(elapsedTimer) {
                        elapsedTimer.update()
                        elapsed = elapsedTimer.elapsed
                    }
                    val durationPreference3 = chunkState.owner.adManager.pending
                    durationPreference3.set(elapsed)
                    duration = chunkState.durationBetween(unbox2, elapsed)
                } else {
                    duration = null
                }
            } else {
                duration = null
            }
        } else {
            duration = null
        }
        if (duration != null) {
            val unbox = duration
            this.dependencies.eventTracker.logEvent("chunk_paused", i.toLong(), unbox.inWholeSeconds, 0L, str, str2, str3)
        }
    }

    fun chunkFailed(str: String?, str2: String?) {
        val chunkInfo = this.dependencies.chunkState.getChunkInfo() ?: return
        this.dependencies.eventTracker.logEvent(
            "chunk_failed", chunkInfo.attempts.toLong(),
            chunkInfo.elapsed.inWholeSeconds, 0L, chunkInfo.placement, str, str2,
        )
    }

    /**
     * Overwrites any running chunk without logging its end, and drops a pause left from it.
     */
    fun chunkStarted(str: String?, i: Int, str2: String?, str3: String?) {
        val chunkState = this.dependencies.chunkState
        val persistedString = chunkState.owner.adManager.chunkId
        persistedString.set(str)
        val attempt = chunkState.owner.adManager.attempt
        attempt.set(i)
        val elapsedTimer = chunkState.owner.timer
        val elapsed: Duration
        synchronized(elapsedTimer) {
            elapsedTimer.update()
            elapsed = elapsedTimer.elapsed
        }
        val durationPreference = chunkState.owner.adManager.elapsed
        durationPreference.set(elapsed)
        val durationPreference2 = chunkState.owner.adManager.pending
        durationPreference2.set(null)
        this.dependencies.eventTracker.logEvent("chunk_started", i.toLong(), 0L, 0L, str, str2, str3)
        val scheduler = this.dependencies.scheduler
        val logger = this.dependencies.logger
        val message = StringDecoder.decode(byteArrayOf(), 33)
        (logger as LogSink).log(message)
        scheduler.onChunkStarted()
    }
}
