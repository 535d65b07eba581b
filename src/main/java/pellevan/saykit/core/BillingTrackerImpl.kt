/*
 * Sends the in-app offer event with the place and extra as its two extra fields, resolving the
 * analytics on first use.
 */
package pellevan.saykit.core

interface BillingTracker {
    suspend fun trackInAppOffer(place: String?, extra: String?)
}

/** The purchases' events to the game analytics. */
class BillingTrackerImpl(private val eventTracker: Lazy<Analytics>) : BillingTracker {
    override suspend fun trackInAppOffer(place: String?, extra: String?) {
        eventTracker.value.trackEvent("inapp_offer", extra1 = place, extra2 = extra)
    }
}
