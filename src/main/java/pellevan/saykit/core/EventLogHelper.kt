/*
 * Builds compact JSON strings with Gson and sends them as Debug-level analytics events that
 * describe a request, an error or extra data. Each public method first asks isEventAllowed about
 * the event name at Debug level and does no payload work when the event is refused. Payloads come
 * from buildPayload, which runs a JsonObject builder and serializes the result. The analytics
 * argument must be an AnalyticsImpl, because every public method casts to it and the cast throws
 * otherwise.
 */
package pellevan.saykit.core

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

internal object EventLogHelper {
    fun logDebug(analytics: Analytics, eventName: String, url: String, body: String, message: String): Unit =
        with(analytics as AnalyticsImpl) {
            val logLevel = LogLevel.Debug
            if (isEventAllowed(eventName, logLevel)) {
                sendEvent(eventName, logLevel, details = errorPayload(errorMessage = message), data = requestPayload(url, body))
            }
        }

    /**
     * errorMessage is invoked only after the event is allowed, so its suspending work is skipped
     * for refused events.
     */
    suspend fun logDebugSuspend(analytics: Analytics, eventName: String, url: String, body: String, errorCode: Int?, errorMessage: suspend () -> String?) {
        with(analytics as AnalyticsImpl) {
            val logLevel = LogLevel.Debug
            if (isEventAllowed(eventName, logLevel)) {
                // The request payload is built before the error message is fetched
                val request = requestPayload(url, body)
                sendEvent(eventName, logLevel, data = request, details = errorPayload(errorCode, errorMessage()))
            }
        }
    }

    fun logEvent(analytics: Analytics, eventName: String, url: String, body: String, data: String): Unit =
        with(analytics as AnalyticsImpl) {
            val logLevel = LogLevel.Debug
            if (isEventAllowed(eventName, logLevel)) {
                sendEvent(eventName, logLevel, value = 1L, data = requestPayload(url, body), details = dataPayload(data))
            }
        }

    private fun dataPayload(data: String): String {
        // Malformed JSON and JSON that is not an object both fall back to an empty object: "[1,2]"
        // gives {"data":{}}, while {"a":1} gives {"data":{"a":1}}.
        val dataObject = try {
            JsonParser.parseString(data).asJsonObject
                ?: JsonObject()
        } catch (e: Throwable) {
            JsonObject()
        }
        return buildPayload {
            putData(dataObject)
        }
    }

    private fun requestPayload(url: String, body: String?): String = buildPayload {
        putRequest(url, body)
    }

    private fun errorPayload(errorCode: Int? = null, errorMessage: String? = null): String = buildPayload {
        putError(errorCode, errorMessage)
    }

    private fun JsonObject.putData(data: JsonElement) {
        add("data", data)
    }

    private fun JsonObject.putError(code: Int?, message: String?) {
        // A null code or message leaves that key out, so errorPayload() with no arguments yields
        // {}.
        code?.let { addProperty("errorCode", it) }
        message?.let { addProperty("errorMessage", it) }
    }

    private fun JsonObject.putRequest(url: String, body: String?) {
        addProperty("url", url)
        // A null body omits the key, so the payload holds only url.
        if (body != null) {
            // Bodies that are not valid JSON are stored as plain strings
            try {
                add("body", JsonParser.parseString(body))
            } catch (e: Throwable) {
                addProperty("body", body)
            }
        }
    }

    private inline fun buildPayload(func: JsonObject.() -> Unit): String {
        val jo = JsonObject()
        jo.func()
        return jo.toString()
    }
}
