/*
 * Selects the ad rule for a format and optional placement for the current audience. It keeps list
 * order, and the first rule that passes every filter wins.
 */
package pellevan.saykit.feature.ad

internal class AdRuleResolver(
    private val countries: AdCountryFilter,
    private val segments: AdSegmentFilter,
    private val placements: AdPlacementFilter,
    private val versions: AdVersionFilter,
    private val audience: AdAudience,
    private val log: AdLog,
) {
    fun resolve(
        config: AdConfiguration,
        format: AdFormat,
        placement: String?,
    ): AdRule? {
        // A format missing from config.formats gives null rules, so the result is null.
        val rules = config.formats[format]?.rules
        // The sequence is lazy, so filtering stops at the first match; a null placement skips the
        // placement check.
        val matched = rules
            ?.asSequence()
            ?.filter { it.enabled }
            ?.filter { countries.accepts(it, audience, config.matching.wildcardCountry) }
            ?.filter { segments.accepts(it, audience) }
            ?.filter { versions.accepts(it, audience) }
            ?.filter { placement == null || placements.accepts(it, placement) }
            ?.firstOrNull()

        log.debug(
            "RuleResolver",
            "Matched format=${format.wireName}, placement=${placement}, country=${audience.country}, rule=${matched?.id}",
        )
        return matched
    }
}
