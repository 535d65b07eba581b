/*
 * Exclusion wins over inclusion, and "*" matches any placement. For example, include ["*"] with
 * exclude ["home"] rejects "home" but accepts "level".
 */
package pellevan.saykit.feature.ad

internal class AdPlacementFilter {
    fun accepts(rule: AdRule, placement: String): Boolean {
        if ("*" in rule.placements.exclude || placement in rule.placements.exclude) return false
        return "*" in rule.placements.include || placement in rule.placements.include
    }
}
