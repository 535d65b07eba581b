package pellevan.bridge.unity

import pellevan.saykit.SayKitLogDisplayedData

/** Hands each displayed snapshot to the game as an Interstitial log. */
internal class SnapshotDisplayedHandler : suspend (SayKitLogDisplayedData) -> Unit {
    override suspend fun invoke(data: SayKitLogDisplayedData) {
        SayKitBridge.onLogDisplayed(data, "Interstitial")
    }
}
