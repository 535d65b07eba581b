/*
 * Sends a bind-config request for the given version to a fixed HTTPS endpoint whose last path
 * segment is the host's app key, and returns the response's ok flag. The device id, idfa, SDK
 * version and config hash are read from the host and sent as parameters. The network call runs on
 * the host's IO dispatcher. Any failure other than cancellation is logged and then rethrown
 * unchanged.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException

import kotlinx.coroutines.withContext

import okhttp3.HttpUrl

internal class BindConfigSuspendLambda(
    private val repository: DebugConfigApi,
    private val version: String,
) {
    suspend operator fun invoke(): Boolean {
        val host = repository.host
        LogUtils.log(host.logger, "DebugConfigApi", "bindConfig", "version=$version")

        // The Result wrapper lets a failure be logged once at the end, and then getOrThrow
        // rethrows the original exception.
        val result = try {
            val url = HttpUrl.Builder()
                .scheme("https")
                .host("api.example")
                .addPathSegments("debug/bind-config")
                .addPathSegment(host.appKey.value)
                .build()

            val params = mutableMapOf<String, String?>(
                "version" to version,
                "device_id" to host.deviceIdHolder.value,
                "idfa" to host.idfaHolder.idfa,
                "saykit" to host.versionInfo.sayKitVersion.toString(),
                "hash" to host.configProvider.getConfigHash(),
            )

            val response = withContext(host.dispatcherHolder.ioDispatcher.value) {
                repository.requestBindConfig(url, params)
            }

            LogUtils.log(host.logger, "DebugConfigApi", "bindConfig", "response: ${response.status} ${response.message}")

            Result.success(response.ok)
        } catch (e: CancellationException) {
            // Cancellation is passed on instead of being turned into a failure.
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

        return result.onFailure { error ->
            LogUtils.log(host.logger, "DebugConfigApi", "bindConfig", null, error)
        }.getOrThrow()
    }
}
