package pellevan.bridge.unity

import pellevan.saykit.SayKitLogShownData

/** Hands each shown report to the game as a Rewarded log. */
internal class ReportShownHandler : suspend (SayKitLogShownData) -> Unit {
    override suspend fun invoke(data: SayKitLogShownData) {
        SayKitBridge.onLogShown(data, "Rewarded")
    }
}
