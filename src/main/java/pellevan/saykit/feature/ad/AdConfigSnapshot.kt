/*
 * Stores one configuration payload and its ETag in private shared preferences, tied to the
 * endpoint URL.
 */
package pellevan.saykit.feature.ad

import android.content.Context

/** Persists the last valid configuration and its ETag for cold starts. */
internal class AdConfigSnapshot(context: Context) {
    private val preferences = context.getSharedPreferences("ad_configuration_snapshot", Context.MODE_PRIVATE)

    /**
     * Reads succeed only for the stored endpoint, so after configUrl changes the old payload is
     * ignored and the ETag is empty.
     */
    fun read(url: String): String? = preferences.takeIf {
        it.getString("endpoint", null) == url
    }?.getString("payload", null)

    fun etag(url: String): String = preferences.takeIf {
        it.getString("endpoint", null) == url
    }?.getString("etag", "").orEmpty()

    fun write(url: String, download: ConfigDownload) {
        // A null payload is not written, which leaves the previous snapshot in place.
        val payload = download.payload ?: return
        preferences.edit()
            .putString("endpoint", url)
            .putString("payload", payload)
            .putString("etag", download.etag)
            .apply()
    }
}
