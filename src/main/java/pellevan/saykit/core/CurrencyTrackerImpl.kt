/*
 * Records changes to the player's two currencies. Each public method passes its event name and its
 * currency's stored total to track. track saves the caller's new total in that preference, then
 * sends the analytics event with the amount and the total.
 */
package pellevan.saykit.core

import android.content.SharedPreferences

/**
 * Tracks what the player gains and spends of the hard and soft currencies, and keeps the last
 * total of each (the keys of `analytics/AnalyticsPreferences`).
 */
class CurrencyTrackerImpl(preferences: SharedPreferences, private val eventTracker: Analytics) {
    private val hardTotal = LongPreference(preferences, "currency_hard")
    private val softTotal = LongPreference(preferences, "currency_soft")

    fun hardIncome(amount: Long, total: Long, place: String?, extra: String?) =
        track("hard_income", hardTotal, amount, total, place, extra)

    fun hardOutcome(amount: Long, total: Long, place: String?, extra: String?) =
        track("hard_outcome", hardTotal, amount, total, place, extra)

    fun softIncome(amount: Long, total: Long, place: String?, extra: String?) =
        track("soft_income", softTotal, amount, total, place, extra)

    fun softOutcome(amount: Long, total: Long, place: String?, extra: String?) =
        track("soft_outcome", softTotal, amount, total, place, extra)

    private fun track(name: String, store: LongPreference, amount: Long, total: Long, place: String?, extra: String?) {
        // The total is stored as the caller gives it and is not computed from amount:
        // softIncome(50, 200, ...) stores 200, whatever was stored before.
        store.setValue(total)
        eventTracker.trackEvent(name, value1 = amount, value2 = total, extra1 = place, extra2 = extra)
    }
}
