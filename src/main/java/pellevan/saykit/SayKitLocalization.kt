package pellevan.saykit

/** A text of the game's localizations, as SayKit gives it for a key. */
sealed class SayKitLocalization {
    /** The key's text in the current language. */
    data class Translated(val text: String) : SayKitLocalization()

    /** The current language lacks the key: its text in the default language. */
    data class Default(val text: String) : SayKitLocalization()

    /** No localization holds the key. */
    data class NotFound(val key: String) : SayKitLocalization()
}
