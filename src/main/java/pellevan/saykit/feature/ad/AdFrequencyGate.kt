/*
 * Checks the ledger's session, daily and per-placement daily counts against the rule's caps in
 * that order. It returns the first cap reached, or null when every count is below its cap.
 */
package pellevan.saykit.feature.ad

/**
 * Enforces global and placement frequency caps for the current session and day.
 */
internal class AdFrequencyGate(private val ledger: AdExposureLedger) {

    fun reason(ticket: AdTicket): String? = when {
        ledger.sessionCount(ticket.format) >= ticket.rule.maxImpressionsPerSession ->
            "session impression limit reached"
        ledger.dayCount(ticket.format) >= ticket.rule.maxImpressionsPerDay ->
            "daily impression limit reached"
        // A placement missing from maxImpressionsPerPlacementPerDay gets Int.MAX_VALUE, so only
        // the session and daily caps limit it.
        ledger.placementCount(ticket.format, ticket.placement) >=
            (ticket.rule.maxImpressionsPerPlacementPerDay[ticket.placement] ?: Int.MAX_VALUE) ->
            "placement daily limit reached"
        else -> null
    }
}
