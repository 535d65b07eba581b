/*
 * Holds the active ad configuration and turns a format and placement into a ticket carrying the
 * resolved rule, ordered units and the configuration generation.
 */
package pellevan.saykit.feature.ad

internal class AdRequestPlanner(
    private val resolver: AdRuleResolver,
    private val rotation: AdUnitRotation,
    private val log: AdLog,
) {
    var configuration: AdConfiguration? = null
        private set

    var generation: Int = 0
        private set

    fun configure(value: AdConfiguration) {
        configuration = value
        // Each configure bumps generation, so every ticket records which configuration produced
        // it.
        generation += 1
        log.debug("RequestPlanner", "Activated routing generation=$generation, version=${value.version}")
    }

    fun plan(format: AdFormat, placement: String): AdTicket? {
        val configuration = configuration ?: return null
        val rule = resolver.resolve(configuration, format, placement) ?: return null
        // A format missing from the configuration yields no units and plan returns null, so a
        // returned ticket always has at least one unit.
        val units = rotation.arrange(rule, configuration.formats[format]?.units.orEmpty())
        if (units.isEmpty()) return null

        log.debug(
            "RequestPlanner",
            "Created request format=${format.wireName}, rule=${rule.id}, " +
                "strategy=${rule.adUnitStrategy}, units=${units.map { it.id }}",
        )
        return AdTicket(
            format = format,
            placement = placement,
            rule = rule,
            units = units,
            generation = generation,
            testMode = configuration.testMode,
        )
    }

    fun preloadPlacement(format: AdFormat): String? {
        val rule = rule(format) ?: return null
        if (!rule.preload) return null
        // Uses the first include that is not the wildcard, e.g. ["*", "home"] gives home; an empty
        // list or only wildcards give default.
        return rule.placements.include.firstOrNull { it != "*" } ?: "default"
    }

    fun rule(format: AdFormat, placement: String? = null): AdRule? =
        configuration?.let { resolver.resolve(it, format, placement) }
}
