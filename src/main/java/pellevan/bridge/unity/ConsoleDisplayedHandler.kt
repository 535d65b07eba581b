package pellevan.bridge.unity

import pellevan.saykit.SayKitLogDisplayedData

/** Hands each displayed console ad to the game as a Banner log. */
internal class ConsoleDisplayedHandler : suspend (SayKitLogDisplayedData) -> Unit {
    override suspend fun invoke(data: SayKitLogDisplayedData) {
        SayKitBridge.onLogDisplayed(data, "Banner")
    }
}
