/*
 * Decides whether a rule's segment lists admit an audience: exclusion wins over inclusion, e.g.
 * segments {a}, include {*}, exclude {a} gives false.
 */
package pellevan.saykit.feature.ad

internal class AdSegmentFilter {
    fun accepts(rule: AdRule, audience: AdAudience): Boolean {
        if ("*" in rule.userSegments.exclude) {
            return false
        }
        if (audience.segments.any { it in rule.userSegments.exclude }) {
            return false
        }
        return "*" in rule.userSegments.include ||
            audience.segments.any { it in rule.userSegments.include }
    }
}
