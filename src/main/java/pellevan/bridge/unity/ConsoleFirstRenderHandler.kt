package pellevan.bridge.unity

/** Tells the game that the console (banner) has drawn for the first time. */
internal class ConsoleFirstRenderHandler : suspend (Unit) -> Unit {
    override suspend fun invoke(event: Unit) {
        SayKitBridge.callback?.onConsoleFirstRender()
    }
}
