package pellevan.saykit.analytics

import pellevan.saykit.core.AnalyticsDisabledResult
import pellevan.saykit.core.FailureResult
import pellevan.saykit.core.HttpResult
import pellevan.saykit.feature.analytics.database.EventEntity

/** Sends stored events to the events server. */
interface EventsSender {
    suspend fun sendEvents(events: List<EventEntity>): SendResult
}

/** The events server's answer to a batch. */
abstract class SendResult {
    /** "ok": the server has the events. */
    object Ok : SendResult(), HttpResult.SuccessResult

    /** "off": the server has the events and wants no more. */
    object Off : SendResult(), AnalyticsDisabledResult

    /** Anything else: the events stay for the next batch. */
    class Failure(override val throwable: Throwable) : SendResult(), FailureResult
}
