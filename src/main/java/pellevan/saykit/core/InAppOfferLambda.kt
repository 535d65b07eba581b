package pellevan.saykit.core

/**
 * Logs an `inapp_offer` event for [key] at most once per [LogContext.OFFER_LOG_INTERVAL].
 * The last log time is kept in the owner's `durations` map.
 */
internal class InAppOfferLambda(
    private val owner: LogContext,
    private val key: String,
    private val source: String,
) {
    suspend operator fun invoke() {
        val now = owner.components.currentDuration.value
        val duration = owner.durations[key]
        if (duration == null || now - duration >= LogContext.OFFER_LOG_INTERVAL) {
            owner.durations[key] = now
            owner.components.analytics.logEvent(
                eventName = "inapp_offer",
                info = key,
                placement = source
            )
        }
    }
}
