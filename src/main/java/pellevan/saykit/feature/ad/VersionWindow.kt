/*
 * Bounds a version range by an optional minimum and an optional maximum.
 */
package pellevan.saykit.feature.ad

internal data class VersionWindow(
    val min: String?,
    val max: String?,
)
