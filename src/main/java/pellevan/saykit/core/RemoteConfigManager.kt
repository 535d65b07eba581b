package pellevan.saykit.core

interface RemoteConfigManager {
    /** Takes over the config stored for the app version [sourceVersion], if there is one. */
    suspend fun migrateFrom(sourceVersion: String?)
}
