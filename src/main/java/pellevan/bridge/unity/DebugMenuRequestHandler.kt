package pellevan.bridge.unity

/** Hands each request of the SDK's debug menu to open the game's own debug menu to the game. */
internal class DebugMenuRequestHandler : suspend (Unit) -> Unit {
    override suspend fun invoke(request: Unit) {
        SayKitBridge.callback?.onOpenUnityDebugMenuRequest()
    }
}
