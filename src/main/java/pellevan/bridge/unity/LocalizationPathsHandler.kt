package pellevan.bridge.unity

/** Hands each set of localization paths (a JSON array) to the game. */
internal class LocalizationPathsHandler : suspend (String) -> Unit {
    override suspend fun invoke(json: String) {
        SayKitBridge.onLocalizationsUpdated(json)
    }
}
