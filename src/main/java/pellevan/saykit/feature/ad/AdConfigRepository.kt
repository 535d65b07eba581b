/*
 * Fetches ad configuration on one daemon thread and passes parsed results back through the
 * dispatcher to the consumer given to start. start replays the cached snapshot first, then refresh
 * downloads with the stored ETag, saves only payloads that parse and schedules the next refresh,
 * and close stops the cycle.
 */
package pellevan.saykit.feature.ad

import java.util.concurrent.Executors

/** Serializes remote-configuration transport work and publishes only valid snapshots. */
internal class AdConfigRepository(
    private val settings: AdSettings,
    private val transport: AdConfigTransport,
    private val snapshot: AdConfigSnapshot,
    private val parser: AdConfigParser,
    private val dispatcher: AdDispatcher,
    private val log: AdLog
) {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "AdConfiguration").apply { isDaemon = true } }
    private var closed = false
    private var loading = false
    private var consumer: ((AdConfiguration) -> Unit)? = null
    private var refreshTask: Runnable? = null

    fun start(onConfiguration: (AdConfiguration) -> Unit) {
        consumer = onConfiguration
        snapshot.read(settings.configUrl)?.let { payload ->
            runCatching { parser.parse(payload) }.onSuccess {
                log.debug("ConfigRepository", "Restoring cached configuration version=${it.version}")
                onConfiguration(it)
            }.onFailure { log.warning("ConfigRepository", "Cached configuration could not be restored", it) }
        }
        refresh()
    }

    fun refresh() {
        // The loading flag drops overlapping calls and clears only in the dispatched callback, so
        // a new fetch waits until the previous one reports.
        if (closed || loading) return
        // Clears any scheduled refresh so that a manual call does not leave a second timer
        // pending.
        dispatcher.cancel(refreshTask)
        loading = true
        log.debug("ConfigRepository", "Fetching configuration endpoint=${settings.configUrl}")
        executor.execute {
            val result = runCatching {
                val download = transport.download(settings.configUrl, snapshot.etag(settings.configUrl))
                // A null payload is treated as unchanged and skips both parsing and writing;
                // because write follows parse, a payload that fails to parse never replaces the
                // stored snapshot.
                val parsed = download.payload?.let(parser::parse)
                if (parsed != null) snapshot.write(settings.configUrl, download)
                parsed
            }
            dispatcher.dispatch {
                loading = false
                if (closed) return@dispatch
                result.onSuccess { configuration ->
                    if (configuration != null) {
                        log.debug("ConfigRepository", "Configuration accepted version=${configuration.version}, updated=${configuration.updatedAt}")
                        consumer?.invoke(configuration)
                    } else {
                        log.debug("ConfigRepository", "Configuration unchanged; retaining current rules")
                    }
                }
                result.onFailure { log.warning("ConfigRepository", "Configuration refresh failed; retaining last valid snapshot", it) }
                // Every finished attempt, success or failure, schedules the next one at least 60 s
                // away; for example 30000 ms becomes 60000.
                refreshTask = dispatcher.after(settings.refreshIntervalMs.coerceAtLeast(60_000L)) { refresh() }
            }
        }
    }

    fun close() {
        closed = true
        consumer = null
        dispatcher.cancel(refreshTask)
        // shutdownNow interrupts an in-flight download, and any result dispatched afterwards is
        // ignored because closed is already set.
        executor.shutdownNow()
        log.debug("ConfigRepository", "Configuration refresh stopped")
    }
}
