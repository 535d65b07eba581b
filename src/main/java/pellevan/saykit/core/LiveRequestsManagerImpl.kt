package pellevan.saykit.core

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient
import pellevan.saykit.SayKitRequestLiveServerCallback

typealias LiveRequestsManager = LiveRequestsManagerImpl

typealias LiveRequest = LiveServerRequest

/**
 * Sends the game's live requests to the live server, one JSON object of `name: body` pairs a
 * post, and hands each request's part of the answer to its callback.
 */
class LiveRequestsManagerImpl(val dependencies: Dependencies) {
    class Dependencies(
        private val tracker: Analytics,
        private val dispatchers: DispatcherProvider,
        val httpClient: OkHttpClient,
        val logger: LogSink,
    ) {
        fun getLogger(): Analytics = tracker

        fun logLevel(): Analytics = tracker

        fun dispatchers(): DispatcherProvider = dispatchers
    }

    /** The requests waiting to be sent. */
    val requests = ArrayDeque<LiveServerRequest>()

    suspend fun request(name: String?, json: String?, callback: SayKitRequestLiveServerCallback?) = coroutineScope {
        LiveRequestLambda(name.orEmpty(), json.orEmpty(), callback).invoke(this)
    }

    /** Answers a request that is not sent. */
    fun handle(callback: SayKitRequestLiveServerCallback) = callback("")

    /** Sends the waiting requests, one at a time, and answers each. */
    suspend fun flush() {
        while (true) {
            val request = requests.removeFirstOrNull() ?: return
            val response = runCatching { LiveRequestJob(request.url, request.body, this, TIMEOUT_MILLIS).run() }
            request.callback(response.getOrNull().orEmpty())
        }
    }

    fun send(requests: List<LiveRequest>): String =
        JsonObject().apply {
            requests.forEach { add(it.url, runCatching { JsonParser.parseString(it.body ?: "null") }.getOrElse { _ -> JsonPrimitive(it.body) }) }
        }.toString()

    fun parseResponse(response: String): Map<String, String?> =
        JsonParser.parseString(response).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }

    fun logError(message: String, throwable: Throwable) = dependencies.logger.logError(message, throwable)

    private companion object {
        const val TIMEOUT_MILLIS = 10_000L
    }
}
