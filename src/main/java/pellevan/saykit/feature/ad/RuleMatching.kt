/*
 * Holds rule-matching settings as strings, with defaults for each omitted value.
 */
package pellevan.saykit.feature.ad

internal data class RuleMatching(
    val strategy: String = "first_match_by_priority",
    val countryCodeFormat: String = "ISO_3166_1_alpha2",
    val wildcardCountry: String = "*",
)
