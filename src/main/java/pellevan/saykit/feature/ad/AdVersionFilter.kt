/*
 * Accepts a rule only when the audience app version lies within its optional min and max, both
 * bounds inclusive.
 */
package pellevan.saykit.feature.ad

internal class AdVersionFilter(private val comparator: AdVersionComparator) {
    fun accepts(rule: AdRule, audience: AdAudience): Boolean {
        if (rule.appVersion.min != null && comparator.compare(audience.appVersion, rule.appVersion.min) < 0) return false
        if (rule.appVersion.max != null && comparator.compare(audience.appVersion, rule.appVersion.max) > 0) return false
        return true
    }
}
