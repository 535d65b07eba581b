package pellevan.shared.platform

/**
 * Reads the app set id.
 */
interface AppSetIdProvider {
    /** The app set id or the error reading it, or null when it isn't available. */
    suspend fun getValue(): AppSetId?
}
