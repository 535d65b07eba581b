package pellevan.saykit.core

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RefreshController(
    appComponent: AppComponent3
) : RefreshTimers, RefreshHost by appComponent {

    var firstState: LoadState? = null
    var startTime: Duration = Duration.ZERO
    var lastLoggedDuration: Duration? = null
    var timerJob: Job? = null
    var secondState: LoadState? = null
    var secondStartTime: Duration = Duration.ZERO
    var secondJob: Job? = null

    /**
     * Re-arms the periodic-refresh timer against the currently configured interval.
     * Cancels any prior timer and re-launches on the host [CoroutineScope] if the
     * configured window passes [checkDuration] validation.
     */
    fun restartTimer(job: Job?, handler: () -> Unit): Job? {
        val refreshInterval = debugSettings.config().refreshInterval().toDuration(DurationUnit.SECONDS)
        if (debugSettings.config().refreshInterval() != 0 && checkDuration(refreshInterval)) {
            job?.cancel()
            return scope.launch {
                delay(refreshInterval)
                handler()
            }
        }
        return null
    }

    /** Rejects non-zero intervals under 10 seconds, logging each newly rejected value once. */
    fun checkDuration(duration: Duration): Boolean {
        val durationSec = duration.inWholeSeconds
        if (durationSec != 0L && durationSec < 10) {
            val logDuration = this.lastLoggedDuration
            if (logDuration == null || logDuration != duration) {
                this.lastLoggedDuration = duration
                analytics.logEvent(
                    eventName = StringDecoder.decode(byteArrayOf(), 35),
                    info = StringDecoder.decode(byteArrayOf(), 234) + durationSec
                )
            }
            return false
        }
        return true
    }

    /** Starts the collectors on the host scope. */
    fun launchTimers() {
        scope.launch { TimerLambda(this@RefreshController)() }
        scope.launch { FirstStateTimerLambda(this@RefreshController)() }
        scope.launch { SecondStateTimerLambda(this@RefreshController)() }
        scope.launch { StateChangeLambda(this@RefreshController)() }
        scope.launch { DurationLoopLambda(this@RefreshController)() }
    }

    /** Logs the seconds elapsed since [startTime] together with the first state. */
    fun logFirstStateTime() {
        logger.i(StringDecoder.decode(byteArrayOf(), 144))
        val seconds = currentDuration.value.inWholeSeconds - startTime.inWholeSeconds
        analytics.logEvent(
            eventName = StringDecoder.decode(byteArrayOf(), 86),
            value = seconds.toInt(),
            info = firstState?.let { StringDecoder.decode(byteArrayOf(), 11) + stateName(it) },
            additionalObjects = firstState?.let { logTimeToState(it) }
        )
    }

    /** Logs the seconds elapsed since [secondStartTime] together with the second state. */
    fun logSecondStateTime() {
        logger.i(StringDecoder.decode(byteArrayOf(), 15))
        val seconds = currentDuration.value.inWholeSeconds - secondStartTime.inWholeSeconds
        analytics.logEvent(
            eventName = StringDecoder.decode(byteArrayOf(), 33),
            value = seconds.toInt(),
            info = secondState?.let { StringDecoder.decode(byteArrayOf(), 216) + stateName(it) },
            additionalObjects = secondState?.let { logTimeToState(it) }
        )
    }
}
