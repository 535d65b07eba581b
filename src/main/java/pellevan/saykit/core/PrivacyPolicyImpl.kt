package pellevan.saykit.core

/** The privacy policy, whose link SayKit gives in the game's current language. */
class PrivacyPolicyImpl(@JvmField val dependencies: Dependencies) {
    class Dependencies(val languageManager: LanguageManager)
}
