package pellevan.saykit.analytics

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.RequestBody

/** One event as the sender sends it outside a stored batch. */
class AnalyticsEvent(private val json: JsonObject) {
    fun asPayload(): String = json.toString()
}

/** Reads an event back from its stored JSON. */
class EventBatchFactory {
    fun create(payload: String): AnalyticsEvent = AnalyticsEvent(JsonParser.parseString(payload).asJsonObject)
}

/** The events of a batch and the request body that carries them. */
class BatchSendResult(val events: List<AnalyticsEvent>, val requestBody: RequestBody)

/** Puts events into one request body. */
class EventsTransport {
    fun send(events: List<AnalyticsEvent>): BatchSendResult =
        BatchSendResult(events, HttpClient.realtimeEventRequestBody(events))
}
