/*
 * Posts a JSON body synchronously through a per-call copy of the shared OkHttp client. It returns
 * the response body as a string and throws IOException for any non-2xx status.
 */
package pellevan.saykit.core

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** One post of live requests to [url] (on the host that [ServerHost] gives), giving the answer's body. */
class LiveRequestTask(
    private val manager: LiveRequestsManager,
    private val url: HttpUrl,
    private val timeoutMillis: Long,
    private val body: String,
) {
    fun run(): String {
        // newBuilder keeps the shared client's settings and sets a whole-call timeout for this
        // request only.
        val client = manager.dependencies.httpClient.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
        val request = Request.Builder()
            .url(ServerHost.redirect(url))
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body!!.string()
        }
    }
}
