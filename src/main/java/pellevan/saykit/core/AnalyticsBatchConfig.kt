package pellevan.saykit.core

/**
 * The batching settings of the remote config (analytics_batch_size, analytics_batch_max_kbytes,
 * analytics_events_trigger_count, analytics_timer_interval in seconds, analytics_batch_delay in
 * seconds), with the remote config's defaults.
 */
class AnalyticsBatchConfig(
    val batchSize: Int = 20,
    val maxBatchSizeKb: Int = 2048,
    val eventsThreshold: Int = 5,
    val timerInterval: Double = 5.0,
    val batchInterval: Float = 0.5F,
)

/** Where [AnalyticsEventsHandler] reads the current batching settings. */
fun interface AnalyticsConfigSource {
    fun current(): AnalyticsBatchConfig
}

/** The handler reads `remoteConfig.config`. */
val AnalyticsConfigSource.config: AnalyticsBatchConfig
    get() = current()
