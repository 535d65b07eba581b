package pellevan.bridge.unity

import pellevan.saykit.SayKitLogShownData

/** Hands each shown console ad to the game as a Banner log. */
internal class ConsoleShownHandler : suspend (SayKitLogShownData) -> Unit {
    override suspend fun invoke(data: SayKitLogShownData) {
        SayKitBridge.onLogShown(data, "Banner")
    }
}
