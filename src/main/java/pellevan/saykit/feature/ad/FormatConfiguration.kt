/*
 * Pairs a list of ad units with a list of ad rules.
 */
package pellevan.saykit.feature.ad

internal data class FormatConfiguration(
    val units: List<AdUnit>,
    val rules: List<AdRule>,
)
