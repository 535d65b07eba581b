/*
 * Fetches the ad configuration text from an HTTPS endpoint and sends the stored ETag so the server
 * can answer 304. On a 304 the result has a null body and keeps the same ETag. Otherwise it
 * carries the UTF-8 body and the server's new ETag. A non-HTTPS URL, a non-2xx status or a body
 * over 1 MiB throws instead of returning. Redirects are not followed, so any 3xx other than 304
 * also fails the status check.
 */
package pellevan.saykit.feature.ad

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the JSON ad configuration over HTTPS with ETag validation.
 */
internal class AdConfigTransport {

    @Throws(java.io.IOException::class)
    fun download(url: String, etag: String): ConfigDownload {
        require(URL(url).protocol == "https") { "Ad configuration endpoint must use HTTPS" }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Accept", "application/json")
            if (etag.isNotBlank()) connection.setRequestProperty("If-None-Match", etag)
            if (connection.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED)
                return ConfigDownload(null, etag)
            check(connection.responseCode in 200..299) { "Configuration HTTP ${connection.responseCode}" }
            val bytes = connection.inputStream.use { input ->
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    // The limit is checked before each write, so a body of exactly 1,048,576 bytes
                    // passes and one more byte throws.
                    require(output.size() + read <= 1024 * 1024) { "Configuration exceeds maximum size" }
                    output.write(buffer, 0, read)
                }
                output.toByteArray()
            }
            // A missing ETag header becomes an empty string, so the next call sends no
            // If-None-Match.
            return ConfigDownload(bytes.toString(Charsets.UTF_8), connection.getHeaderField("ETag").orEmpty())
        } finally {
            connection.disconnect()
        }
    }
}
