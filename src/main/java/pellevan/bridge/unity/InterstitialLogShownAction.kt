/*
 * Forwards an interstitial shown event to SayKitBridge.onLogShown under the "Interstitial" label;
 * any event that is not a SayKitLogShownData, null included, makes the cast throw.
 */
package pellevan.bridge.unity

import pellevan.saykit.SayKitLogShownData

internal class InterstitialLogShownAction(private val event: Any?) {
    suspend operator fun invoke() {
        SayKitBridge.onLogShown(event as SayKitLogShownData, "Interstitial")
    }
}
