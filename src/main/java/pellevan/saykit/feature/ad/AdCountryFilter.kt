package pellevan.saykit.feature.ad

/**
 * Applies country include and exclude targeting with wildcard support.
 */
internal class AdCountryFilter {

    /**
     * Exclusion wins over inclusion. An empty countries list with no wildcard rejects everyone.
     */
    fun accepts(rule: AdRule, audience: AdAudience, wildcard: String): Boolean = when {
        audience.country in rule.excludeCountries || wildcard in rule.excludeCountries -> false
        wildcard in rule.countries || audience.country in rule.countries -> true
        else -> false
    }
}
