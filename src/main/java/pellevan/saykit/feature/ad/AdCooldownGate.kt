/*
 * Decides whether timing rules block a ticket and returns the first matching reason, or null when
 * none apply. The checks run in a fixed order: initial session delay, then minimum interval since
 * the format was last shown, then the rewarded cooldown (interstitials only), then the app-resume
 * cooldown. Rule values are seconds and are scaled by 1000 to match the clock's millisecond
 * timestamps.
 */
package pellevan.saykit.feature.ad

import kotlin.math.max

/**
 * Enforces initial delay, minimum interval and cooldown policies.
 */
internal class AdCooldownGate(
    private val clock: AdClock,
    private val session: AdSessionState,
    private val ledger: AdExposureLedger,
) {

    fun reason(ticket: AdTicket): String? {
        val now = clock.now()
        val rule = ticket.rule
        // For interstitials the later of the ledger time and session.interstitialResetAt counts as
        // the last display; for example 5000 and 9000 give 9000.
        val lastDisplay = ledger.lastShownAt(ticket.format).let { last ->
            if (ticket.format == AdFormat.INTERSTITIAL) max(last, session.interstitialResetAt) else last
        }
        if (now - session.startedAt < rule.initialDelaySec * 1000L) return "initial session delay active"
        if (lastDisplay > 0L && now - lastDisplay < rule.minIntervalSec * 1000L)
            return "minimum impression interval active"
        if (ticket.format == AdFormat.INTERSTITIAL && session.rewardedAt > 0L &&
            now - session.rewardedAt < rule.cooldownAfterRewardedSec * 1000L
        ) return "rewarded cooldown active"
        if (session.resumedAt > 0L && now - session.resumedAt < rule.cooldownAfterAppResumeSec * 1000L)
            return "app resume cooldown active"
        return null
    }
}
