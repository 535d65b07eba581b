/*
 * Forwards a rewarded displayed event to SayKitBridge.onLogDisplayed under the "Rewarded" label;
 * the event must be a SayKitLogDisplayedData, or the cast throws.
 */
package pellevan.bridge.unity

import pellevan.saykit.SayKitLogDisplayedData

internal class RewardedLogDisplayedAction(private val event: Any?) {
    suspend operator fun invoke() {
        SayKitBridge.onLogDisplayed(event as SayKitLogDisplayedData, "Rewarded")
    }
}
