/*
 * Outcome wrapping a loaded ad, printed as Loaded(ad=...).
 */
package pellevan.saykit.core

internal data class LoadedState(
    val ad: Ad,
) : LoadOutcome {
    override fun toString(): String {
        return "Loaded(ad=$ad)"
    }
}
