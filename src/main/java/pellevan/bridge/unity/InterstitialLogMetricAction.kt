/*
 * Forwards an interstitial metric event to SayKitBridge.onLogMetric under the "Interstitial"
 * label; the event must be a SayKitLogMetricData, or the cast throws.
 */
package pellevan.bridge.unity

import pellevan.saykit.SayKitLogMetricData

internal class InterstitialLogMetricAction(private val event: Any?) {
    suspend operator fun invoke() {
        SayKitBridge.onLogMetric(event as SayKitLogMetricData, "Interstitial")
    }
}
