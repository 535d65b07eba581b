/*
 * Forwards a rewarded metric event to SayKitBridge.onLogMetric under the "Rewarded" label; the
 * event must be a SayKitLogMetricData, or the cast throws.
 */
package pellevan.bridge.unity

import pellevan.saykit.SayKitLogMetricData

internal class RewardedLogMetricAction(private val event: Any?) {
    suspend operator fun invoke() {
        SayKitBridge.onLogMetric(event as SayKitLogMetricData, "Rewarded")
    }
}
