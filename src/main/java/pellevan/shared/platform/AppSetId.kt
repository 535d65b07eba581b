package pellevan.shared.platform

/**
 * The outcome of reading the app set id.
 */
sealed class AppSetId {
    /** The app set [id] and the [scope] it is shared in. */
    data class Value(
        val id: String,
        val scope: Scope,
    ) : AppSetId()

    /** The id could not be read. */
    data class Error(val exception: Throwable) : AppSetId()

    /** Which apps share the id: this app only, or all apps of its developer. */
    enum class Scope {
        App,
        Developer,
    }
}
