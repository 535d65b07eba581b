package pellevan.saykit.core

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The one setting that points the SDK's servers at another host: the system property
 * `saykit.host` (for example `http://127.0.0.1:8080`). Unset, each URL keeps the code's own host.
 */
object ServerHost {
    const val PROPERTY = "saykit.host"

    @JvmStatic
    fun redirect(url: HttpUrl): HttpUrl {
        val host = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return url
        return url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
    }
}
