package pellevan.saykit.core

internal data class Loaded(
    val ad: Ad,
) : LegacyCallbacks {
    override fun toString(): String {
        return "Loaded(ad=$ad)"
    }
}
