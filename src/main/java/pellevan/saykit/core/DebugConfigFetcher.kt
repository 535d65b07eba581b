/*
 * Builds a debug-config URL from the app's key, version, device, ad and language identifiers. It
 * runs the request on the I/O dispatcher and parses the JSON into a list of version strings,
 * logging the call, the response and any failure.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import pellevan.shared.util.getAsString

internal class DebugConfigFetcher(private val owner: DebugConfigApi) {

    suspend fun fetch(): List<String> {
        val method = "getConfigVersions"
        LogUtils.log(owner.context.logger, "DebugConfigApi", method, null)

        // Cancellation is rethrown, every other failure is captured in the result
        val result = try {
            // Each query value is read from owner.context at call time, and the app key becomes
            // the last path segment after debug/configs.
            val base = HttpUrl.Builder()
                .scheme("https")
                .host("app.example")
                .addPathSegments("debug/configs")
                .addPathSegment(owner.context.appKey.value)
                .addQueryParameter("version", owner.context.appInfo.version.name)
                .addQueryParameter("device_id", owner.context.deviceIdHolder.value)
                .addQueryParameter("idfa", owner.context.idfaHolder.idfa)
                .addQueryParameter("saykit", owner.context.versionInfo.sayKitVersion.getAsString())
                .addQueryParameter("lng", owner.context.languageHolder.state.language.value)

            val url = base.build()

            val json = withContext(owner.context.dispatcherHolder.ioDispatcher.value) {
                ConfigRequest(owner, url).execute()
            }

            LogUtils.log(owner.context.logger, "DebugConfigApi", method, "response=$json")
            // The body is parsed as GetConfigVersionsResponse, and only its versions list is
            // returned.
            Result.success(owner.context.gson.fromJson(json, GetConfigVersionsResponse::class.java).versions)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (result.isSuccess) {
            LogUtils.log(owner.context.logger, "DebugConfigApi", method, "result=${result.getOrNull()}")
        }
        result.onFailure {
            LogUtils.log(owner.context.logger, "DebugConfigApi", method, null, it)
        }

        // After logging, a captured failure is thrown again here, so callers still see every
        // non-cancellation error.
        return result.getOrThrow()
    }
}
