package pellevan.saykit.core

import kotlin.time.Duration
import pellevan.shared.common.TimeDiffer

/** When the SDK started, to tell how long the game took to load. */
class AppLoadTrackerImpl(@JvmField val component: Component, val startedAt: Duration) {
    class Component(val timeDiffer: TimeDiffer)
}
