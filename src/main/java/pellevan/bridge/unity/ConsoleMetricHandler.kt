package pellevan.bridge.unity

import pellevan.saykit.SayKitLogMetricData

/** Hands each console ad's revenue to the game as a Banner log. */
internal class ConsoleMetricHandler : suspend (SayKitLogMetricData) -> Unit {
    override suspend fun invoke(data: SayKitLogMetricData) {
        SayKitBridge.onLogMetric(data, "Banner")
    }
}
