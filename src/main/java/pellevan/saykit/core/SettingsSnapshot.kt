package pellevan.saykit.core

/**
 * The remote config document as [SettingsJsonMapper] reads and writes it: the ad placements
 * (`ads_places`), the runtime parameters (`runtime`), the game's own settings (`game_settings`,
 * kept as JSON text for the game) and the game's localizations (`localizations`).
 */
class SettingsSnapshot {
    @JvmField
    var placements: List<PlacementEntry> = emptyList()

    @JvmField
    var params: RemoteConfig2 = RemoteConfig2()

    @JvmField
    var gameSettings: String = "{}"

    @JvmField
    internal var localizations: List<LocalizationDto> = emptyList()
}
