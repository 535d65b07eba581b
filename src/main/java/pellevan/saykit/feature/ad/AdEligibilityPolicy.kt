/*
 * Combines the three gates into one verdict. The elvis chain stops at the first non-null reason,
 * so session rules win over frequency and frequency wins over cooldown, and every decision is
 * logged before it is returned.
 */
package pellevan.saykit.feature.ad

/**
 * Aggregates session, frequency and cooldown eligibility checks.
 */
internal class AdEligibilityPolicy(
    private val sessions: AdSessionGate,
    private val frequency: AdFrequencyGate,
    private val cooldown: AdCooldownGate,
    private val log: AdLog,
) {

    fun rejection(ticket: AdTicket): String? {
        val decision = sessions.reason(ticket.rule) ?: frequency.reason(ticket) ?: cooldown.reason(ticket)
        log.debug("Eligibility", "Placement=${ticket.placement}, rule=${ticket.rule.id}, decision=${decision ?: "eligible"}")
        return decision
    }
}
