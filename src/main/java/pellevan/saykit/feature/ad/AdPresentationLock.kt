/*
 * Lets at most one interstitial or rewarded ticket hold fullscreen presentation at a time, keyed
 * by ticket id.
 */
package pellevan.saykit.feature.ad

internal class AdPresentationLock(private val log: AdLog) {
    private var owner: String? = null

    fun acquire(ticket: AdTicket): Boolean {
        // Other formats always pass and never take ownership.
        if (ticket.format != AdFormat.INTERSTITIAL && ticket.format != AdFormat.REWARDED) return true
        if (owner != null) return false

        owner = ticket.id
        log.debug("PresentationLock", "Fullscreen presentation reserved request=${ticket.id}")
        return true
    }

    fun release(ticket: AdTicket) {
        // A release from a ticket that does not hold the lock is ignored.
        if (owner == ticket.id) {
            owner = null
            log.debug("PresentationLock", "Fullscreen presentation released")
        }
    }
}
