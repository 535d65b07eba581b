/*
 * Pairs an ad unit id with an error value as a debug event.
 */
package pellevan.saykit.core

internal data class LoadError(
    val adUnitId: String,
    val error: AdMeta,
) : DebugEvent
