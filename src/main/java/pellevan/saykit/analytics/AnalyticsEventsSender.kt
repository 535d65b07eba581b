/*
 * Sends stored analytics events and realtime events over HTTP on the IO dispatcher, and turns
 * stored entities into a batch handed to the events transport. sendEvents maps the server's reply
 * to a SendResult and returns every failure except cancellation as Failure, while
 * sendRealtimeEvents only logs the outcome. All collaborators come from di, which the class also
 * delegates to.
 */
package pellevan.saykit.analytics

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.feature.analytics.database.EventEntity
import pellevan.saykit.util.NetworkError

class AnalyticsEventsSender(
    private val di: AnalyticsDependenciesImpl,
) : EventsSender, AnalyticsDependencies by di {

    override suspend fun sendEvents(events: List<EventEntity>): SendResult {
        LogHelper.log(di.logger(), TAG, "sendEvents", "events=${events.map { it.id }}")

        // The try covers both the request and the body check, so the NetworkError thrown for a
        // missing body is caught below and returned as Failure, not propagated.
        return try {
            val response = withContext(di.coroutineContexts.ioDispatcher.value) {
                di.networkConfig().analyticsEventsHttpClient().sendEvents(
                    url = HttpClient.eventsRequestUrl(
                        di.networkConfig().baseUrls().eventsSender
                    ),
                    requestBody = HttpClient.eventsRequestBody(
                        di.commonParams().build(ServiceLocator.externalData.value.values),
                        events.map { it.body }
                    )
                )
            }

            // The body is read only for a successful response; otherwise it stays null and leads
            // to the throw with the code and message.
            val body: String? = if (response.isSuccessful) response.body?.readUtf8() else null
            LogHelper.log(di.logger(), TAG, "sendEvents", "response=${body?: response.message}")

            if (body != null) {
                // The match ignores case, so "OK" gives Ok and "Off" gives Off; any other text,
                // such as "error", becomes Failure carrying that body.
                when (body.lowercase()) {
                    "ok" -> SendResult.Ok
                    "off" -> SendResult.Off
                    else -> SendResult.Failure(NetworkError("Invalid response body: $body"))
                }
            } else {
                throw NetworkError("code=${response.code}, message=${response.message}")
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine is not reported as a send Failure.
            throw e
        } catch (throwable: Throwable) {
            LogHelper.logWithError(di.logger(), TAG, "sendEvents", null, throwable)
            SendResult.Failure(throwable)
        }
    }

    /**
     * Entities whose payload decodes to null, or whose batch creation fails, are dropped. Three
     * entities with one bad payload send two events, and empty input sends an empty list.
     */
    fun buildBatch(events: List<EventEntity>): BatchSendResult {
        val analyticsEvents = events
            .asSequence()
            .mapNotNull { decodeEventPayload(it) }
            .mapNotNull { createEventsBatch(it) }
            .toList()

        return di.eventsTransport().send(analyticsEvents)
    }

    /**
     * Nothing is returned: the response code is logged but not checked, and errors other than
     * cancellation are logged and swallowed.
     */
    suspend fun sendRealtimeEvents(events: List<AnalyticsEvent>) {
        LogHelper.log(di.logger(), TAG, "sendRealtimeEvents", "events=${events.map { it.asPayload() }}")

        try {
            val response = withContext(di.coroutineContexts.ioDispatcher.value) {
                di.networkConfig().analyticsRealtimeHttpClient().sendRealtimeEvent(
                    url = HttpClient.eventsRequestUrl(
                        di.networkConfig().baseUrls().eventsSender
                    ),
                    requestBody = HttpClient.realtimeEventRequestBody(events)
                )
            }

            LogHelper.log(di.logger(), TAG, "sendRealtimeEvents", "response: ${response.code}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogHelper.logWithError(di.logger(), TAG, "sendRealtimeEvents", null, e)
        }
    }

    private fun createEventsBatch(payload: String): AnalyticsEvent? {
        // Factory exceptions are caught, logged and turned into null, so one bad payload does not
        // abort buildBatch.
        val result = runCatching {
            di.eventBatchFactory().create(payload)
        }

        result.exceptionOrNull()?.let { throwable ->
            LogHelper.logWithError(di.logger(), TAG, "createEventsBatch", null, throwable)
        }

        return result.getOrNull()
    }

    private fun decodeEventPayload(entity: EventEntity): String? {
        return di.payloadCodec().decode(
            bytes = entity.body
        )
    }

    private companion object {
        const val TAG = "AnalyticsEventsSender"
    }
}
