/*
 * Sends one live request under key through LiveRequestsManager and posts the resulting body to a
 * fixed https endpoint on the IO dispatcher. It then returns the parsed response entry for that
 * key. The body and the response are each tracked as events, and the response only when the post
 * succeeds.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl

class LiveRequestJob(
    private val key: String,
    private val json: String,
    private val manager: LiveRequestsManager,
    private val timeoutMillis: Long,
) {
    /**
     * A failed request is logged with its url and json and then rethrown;
     * cancellation is rethrown without logging.
     */
    suspend fun run(): String? {
        // A single request with a no-op callback, and key later selects this request's entry from
        // the parsed response.
        val requests = listOf(LiveRequest(key, json, ::noop))
        val body = manager.send(requests)

        manager.dependencies.logLevel().trackEvent("sk_live_request", 0, 0, 0, body, null)

        val url = HttpUrl.Builder()
            .scheme("https")
            .host("live.sdk.example")
            .addPathSegment("live")
            .addPathSegment("request")
            .build()
        val result: Result<String> = try {
            Result.success(
                withContext((manager.dependencies.dispatchers().dispatcher as CoroutineContextsImpl).ioDispatcher.value) {
                    LiveRequestTask(manager, url, timeoutMillis, body).run()
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

        result.onFailure { e -> manager.logError("[LiveRequestsManager][makePostRequest] url=$url, json=$json", e) }

        // Rethrows the failure that was logged just above.
        val response = result.getOrThrow()

        manager.dependencies.logLevel().trackEvent("sk_live_response", 0, 0, 0, response, null)

        // Returns null when the parsed response has no entry for key.
        return manager.parseResponse(response)[key]
    }

    private companion object {
        private fun noop(s: String) {}
    }
}
