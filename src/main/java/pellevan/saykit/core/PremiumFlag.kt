package pellevan.saykit.core

/** The premium flag as the SDK's preferences keep it. */
object PremiumFlag {
    private const val KEY = "SAYKIT_PREMIUM"

    fun isSet(): Boolean = PrefsStore.getInt(KEY) != 0

    fun save(value: Boolean) {
        PrefsStore.putInt(KEY, if (value) 1 else 0)
    }
}
