/*
 * A display result that pairs the ad response error with the impression details.
 */
package pellevan.saykit.core

data class DisplayFailed(
    val error: AdResponse,
    val details: AdImpression,
) : DisplayResult
