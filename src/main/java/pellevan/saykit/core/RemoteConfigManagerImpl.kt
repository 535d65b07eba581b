package pellevan.saykit.core

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Downloads the remote config from the config server, keeps it in one file per app version and
 * hands it to [RemoteConfigStore].
 */
class RemoteConfigManagerImpl(
    private val urlProvider: ConfigUrlProvider,
    private val httpClient: OkHttpClient,
    private val directories: DirectoriesImpl,
    private val versionName: String,
    private val scope: CoroutineScope,
    private val logger: LogSink,
    private val commonParams: CommonParamsProvider,
) : RemoteConfigManager {
    private val mutex = Mutex()

    @Volatile
    private var download: Job? = null

    private val configFile: File
        get() = RemoteConfigStore.configFile(directories.configDir, versionName)

    /** The init step: the config stored for this app version, then a new one from the server. */
    suspend fun loadConfig() {
        mutex.withLock { readStored() }
        updateConfig(true)
        download?.join()
    }

    /**
     * Starts downloading the config unless a download is running, and tells whether it started.
     * A config downloaded for init ([isInit]) is reported by init's states; any other one to
     * [RemoteConfigStore.updatedCallback].
     */
    @Synchronized
    fun updateConfig(isInit: Boolean): Boolean {
        if (download?.isActive == true) return false
        download = scope.launch { fetch(isInit) }
        return true
    }

    /** A hash of the config stored for this app version, which the debug config server is told on binding. */
    fun getConfigHash(): String? = configFile.takeIf { it.exists() }?.readText()?.hashCode()?.toString(16)

    override suspend fun migrateFrom(sourceVersion: String?) {
        if (sourceVersion.isNullOrBlank() || sourceVersion == versionName) return
        val file = mutex.withLock {
            val source = RemoteConfigStore.configFile(directories.configDir, sourceVersion)
            if (!source.exists()) return
            val json = source.readText()
            val migrated = parseOrNull(json, "config of version $sourceVersion") ?: return
            save(json, migrated)
        }
        logger.log("[RemoteConfig] took over the config of version $sourceVersion")
        RemoteConfigStore.updatedCallback?.invoke(file.absolutePath)
    }

    private suspend fun fetch(isInit: Boolean) {
        val url = urlProvider.buildConfigUrl()
        val body = commonParams.build(ServiceLocator.externalData.value.values)
        logger.log("[RemoteConfig] request $url $body")
        val json = try {
            withContext(Dispatchers.IO) {
                httpClient.newCall(Request.Builder().url(url).post(body.toRequestBody(JSON)).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    response.body!!.string()
                }
            }
        } catch (e: IOException) {
            logger.warn("[RemoteConfig] download failed, keeping the stored config: $e")
            return
        }
        val newConfig = parseOrNull(json, "downloaded config") ?: return
        val file = mutex.withLock { save(json, newConfig) }
        logger.log("[RemoteConfig] stored timestamp=${newConfig.params.timestamp}")
        if (!isInit) RemoteConfigStore.updatedCallback?.invoke(file.absolutePath)
    }

    private fun readStored() {
        val file = configFile
        if (!file.exists()) return
        parseOrNull(file.readText(), "stored config")?.let { RemoteConfigStore.apply(it) }
    }

    private fun save(json: String, config: SettingsSnapshot): File {
        val file = configFile
        file.parentFile?.mkdirs()
        file.writeText(json)
        RemoteConfigStore.apply(config)
        return file
    }

    private fun parseOrNull(json: String, what: String): SettingsSnapshot? = try {
        RemoteConfigStore.parse(json)
    } catch (e: RuntimeException) {
        logger.error("[RemoteConfig] $what is malformed", e)
        null
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
