/*
 * Counts ad impressions per format. Daily and per-placement daily totals persist in
 * SharedPreferences under keys prefixed with clock.day(), so a new day value starts from 0.
 * Session counts and last-shown times live only in memory and are lost with the process. record is
 * the only writer of any of them.
 */
package pellevan.saykit.feature.ad

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores durable and process-local exposure counters for policy enforcement.
 */
internal class AdExposureLedger(
    context: Context,
    private val clock: AdClock,
    private val log: AdLog,
) {

    private val preferences: SharedPreferences = context.getSharedPreferences("ad_exposure_ledger", Context.MODE_PRIVATE)
    private val sessionCounts = mutableMapOf<String, Int>()
    private val lastShown = mutableMapOf<String, Long>()

    fun dayCount(format: AdFormat): Int = preferences.getInt("${clock.day()}:${format.wireName}", 0)

    fun lastShownAt(format: AdFormat): Long = lastShown[format.wireName] ?: 0L

    fun placementCount(format: AdFormat, placement: String): Int =
        preferences.getInt("${clock.day()}:${format.wireName}:$placement", 0)

    fun record(ticket: AdTicket) {
        val dayKey = "${clock.day()}:${ticket.format.wireName}"
        val placementKey = "$dayKey:${ticket.placement}"
        // Both counts are read before apply, so each rises by exactly one. apply updates the
        // in-memory preferences at once, which is why the log below already sees the new day
        // count.
        preferences.edit()
            .putInt(dayKey, dayCount(ticket.format) + 1)
            .putInt(placementKey, placementCount(ticket.format, ticket.placement) + 1)
            .apply()
        sessionCounts[ticket.format.wireName] = sessionCount(ticket.format) + 1
        lastShown[ticket.format.wireName] = clock.now()
        log.debug(
            "ExposureLedger",
            "Recorded impression format=${ticket.format.wireName}, session=${sessionCount(ticket.format)}, day=${dayCount(ticket.format)}",
        )
    }

    fun sessionCount(format: AdFormat): Int = sessionCounts[format.wireName] ?: 0
}
