package pellevan.saykit.core

/** The remote config as the SDK's parts read it ([RemoteConfigStore]). */
interface DebugSettings {
    val config: SettingsSnapshot
}
