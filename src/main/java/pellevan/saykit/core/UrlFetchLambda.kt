/*
 * Sends a GET request for the URL through the app's HTTP client and returns the response body as a
 * UTF-8 string.
 */
package pellevan.saykit.core

import okhttp3.HttpUrl
import okhttp3.Request

internal class UrlFetchLambda(
    private val client: ApiClient,
    private val url: HttpUrl,
) {
    suspend operator fun invoke(): String {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        // use closes the source even if reading the body throws.
        return (client.context.getHttpClient() as DefaultHttpClient).execute(request, null).use { source ->
            source.readUtf8()
        }
    }
}
