package pellevan.saykit.core

import kotlin.time.Duration

/** An event of a shown ad, as the ad's event flow carries it to the show's log. */
sealed interface SimpleAdEvent<out T>

/** The ad is on screen from [time] on. */
class DurationStartEvent(val config: AdRequestConfig, val time: Duration) : SimpleAdEvent<Nothing>

/** The ad left the screen for a while (a click, an action) at [time]. */
class DurationStopEvent(val id: AdRequestId, val time: Duration) : SimpleAdEvent<Nothing>

/** The ad's show ended at [time]. */
class DurationFinishEvent(val config: AdRequestConfig, val time: Duration) : SimpleAdEvent<Nothing>

/** The ad earned its reward. */
class RewardEvent(val config: AdRequestConfig) : SimpleAdEvent<Nothing>
