package pellevan.shared.common

import kotlin.time.Duration
import pellevan.shared.platform.CurrentDuration

/** How long ago a moment of [CurrentDuration] was. */
class TimeDiffer(private val currentDuration: CurrentDuration) {
    fun getDiff(since: Duration): Duration = currentDuration.value - since
}
