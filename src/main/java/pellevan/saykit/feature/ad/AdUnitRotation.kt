/*
 * Orders a rule's units by its adUnitStrategy, keeping an in-memory round-robin cursor per rule
 * id.
 */
package pellevan.saykit.feature.ad

internal class AdUnitRotation {
    private val offsets = mutableMapOf<String, Int>()
    fun arrange(rule: AdRule, units: List<AdUnit>): List<AdUnit> {
        // Keeps rule order, dropping ids absent from units or with another mediation.
        val ruleUnits = rule.adUnits.mapNotNull { id -> units.firstOrNull { it.id == id && it.mediation == rule.mediation } }
        if (ruleUnits.isEmpty()) return emptyList()
        if (rule.adUnitStrategy == "single") return ruleUnits.take(1)
        // Unknown strategies return all matches in rule order.
        if (rule.adUnitStrategy != "round_robin") return ruleUnits
        val offset = offsets[rule.id] ?: 0
        val index = offset % ruleUnits.size
        // With 3 units and offset 2: index 2, next offset 0, result [u2, u0, u1].
        offsets[rule.id] = (index + 1) % ruleUnits.size
        return ruleUnits.drop(index) + ruleUnits.take(index)
    }
}
