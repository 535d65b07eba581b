/*
 * Computes retry backoff and picks each attempt's ad unit from the ticket's rule.
 */
package pellevan.saykit.feature.ad

internal class AdRetrySchedule(private val log: AdLog) {
    fun delay(ticket: AdTicket, attempt: Int): Long? {
        if (attempt >= ticket.rule.retry.maxAttempts) return null

        // Exponential backoff capped at backoffMaxMs: with base 1000, attempt 3 gives 1000 * 4 =
        // 4000ms; the shift is clamped to 16.
        val multiplier = 1L shl (attempt - 1).coerceIn(0, 16)
        val delay = minOf(
            ticket.rule.retry.backoffBaseMs * multiplier,
            ticket.rule.retry.backoffMaxMs,
        )
        log.debug(
            "RetrySchedule",
            "Scheduling attempt=${attempt + 1}, delayMs=$delay, rule=${ticket.rule.id}",
        )
        return delay
    }

    fun unit(ticket: AdTicket, attempt: Int): AdUnit =
        if (ticket.rule.adUnitStrategy == "waterfall") {
            // Waterfall cycles through the units: with two units, attempts 1, 2, 3 use indexes 0,
            // 1, 0.
            ticket.units[(attempt - 1) % ticket.units.size]
        } else {
            ticket.units.first()
        }
}
