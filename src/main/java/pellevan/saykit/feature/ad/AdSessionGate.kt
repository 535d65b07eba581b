/*
 * Gives the reason a rule is blocked by session number, or null when the number lies in
 * minSessionNumber..maxSessionNumber inclusive.
 */
package pellevan.saykit.feature.ad

internal class AdSessionGate(private val session: AdSessionState) {
    fun reason(rule: AdRule): String? {
        if (session.number < rule.minSessionNumber) {
            return "minimum session number not reached"
        }
        if (session.number > rule.maxSessionNumber) {
            return "maximum session number exceeded"
        }
        return null
    }
}
