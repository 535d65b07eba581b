package pellevan.saykit.analytics

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.GzipSink
import okio.buffer

/** The answer of a server: its status and, on success, its body. */
class HttpResponse(val code: Int, val message: String, val body: Buffer?) {
    val isSuccessful: Boolean
        get() = code in 200..299
}

/** Posts the SDK's events. */
class HttpClient(private val client: OkHttpClient) {
    fun sendEvents(url: HttpUrl, requestBody: RequestBody): HttpResponse = post(url, requestBody)

    fun sendRealtimeEvent(url: HttpUrl, requestBody: RequestBody): HttpResponse = post(url, requestBody)

    private fun post(url: HttpUrl, requestBody: RequestBody): HttpResponse {
        val request = Request.Builder().url(url).post(requestBody).build()
        client.newCall(request).execute().use { response ->
            val body = if (response.isSuccessful) response.body?.source()?.let { Buffer().apply { writeAll(it) } } else null
            return HttpResponse(response.code, response.message, body)
        }
    }

    companion object {
        fun eventsRequestUrl(baseUrl: String): HttpUrl = baseUrl.toHttpUrl()

        /**
         * Each stored body is the gzip of one event's JSON, so the bodies one after the other are
         * one gzip stream of the batch's events; the batch's [common] block comes first.
         */
        fun eventsRequestBody(common: String, events: List<ByteArray>): RequestBody {
            val buffer = Buffer()
            GzipSink(buffer).buffer().use { it.writeUtf8(common) }
            events.forEach { buffer.write(it) }
            return buffer.readByteArray().toRequestBody(GZIP)
        }

        /** The events as one JSON array. */
        fun realtimeEventRequestBody(events: List<AnalyticsEvent>): RequestBody =
            events.joinToString(",", "[", "]") { it.asPayload() }.toRequestBody(JSON)

        private val GZIP = "application/gzip".toMediaType()
        private val JSON = "application/json".toMediaType()
    }
}

/** The hosts that the SDK's requests go to. */
class BaseUrls(val eventsSender: String)

/** The HTTP clients and hosts of the analytics requests. */
class NetworkConfig(private val httpClient: Lazy<HttpClient>, private val eventsHost: () -> String) {
    fun analyticsEventsHttpClient(): HttpClient = httpClient.value

    fun analyticsRealtimeHttpClient(): HttpClient = httpClient.value

    fun baseUrls(): BaseUrls = BaseUrls(eventsHost())
}
