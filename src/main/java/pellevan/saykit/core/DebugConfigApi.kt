package pellevan.saykit.core

import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import pellevan.shared.common.AppInfo

/**
 * The client of the debug config server: the config versions that the game has there
 * ([DebugConfigFetcher]), and binding one of them to this device ([BindConfigSuspendLambda]), which
 * the config server serves it from then on.
 */
class DebugConfigApi(@JvmField val context: Dependencies) {
    val host: Dependencies get() = context

    class Dependencies(
        val logger: Logger,
        val appKey: StringAppKey,
        val appInfo: AppInfo,
        val deviceIdHolder: DeviceIdImpl,
        val idfaHolder: InstallIdImpl,
        val versionInfo: VersionInfo,
        val languageHolder: LanguageHolder,
        val dispatcherHolder: CoroutineContextsImpl,
        val gson: Gson,
        val configProvider: RemoteConfigManagerImpl,
        val httpClient: OkHttpClient,
    )

    class BindConfigResponse(val status: Int, val message: String, val ok: Boolean)

    suspend fun getConfigVersions(): List<String> = DebugConfigFetcher(this).fetch()

    suspend fun bind(version: String): Boolean = BindConfigSuspendLambda(this, version).invoke()

    /** Posts [params] (those with a value) to [url] as a form. */
    fun requestBindConfig(url: HttpUrl, params: Map<String, String?>): BindConfigResponse {
        val body = FormBody.Builder().apply { params.forEach { (name, value) -> if (value != null) add(name, value) } }.build()
        context.httpClient.newCall(Request.Builder().url(ServerHost.redirect(url)).post(body).build()).execute().use {
            return BindConfigResponse(it.code, it.message, it.isSuccessful)
        }
    }
}

/** A GET of the debug config server: the body of a successful answer. */
internal class ConfigRequest(private val owner: DebugConfigApi, private val url: HttpUrl) {
    fun execute(): String =
        owner.context.httpClient.newCall(Request.Builder().url(ServerHost.redirect(url)).build()).execute().use {
            if (!it.isSuccessful) throw java.io.IOException("HTTP ${it.code}")
            it.body!!.string()
        }
}

/** The debug config server's list of config versions. */
class GetConfigVersionsResponse(val versions: List<String>)
