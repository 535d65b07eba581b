/*
 * Uploads stored analytics events in batches and drives repeated syncs from a timer loop and from
 * incoming pipeline triggers. The constructor launches init on appScope, which sets up event
 * storage and starts the timer. Both the timer and handleEvents call syncEvents, which checks the
 * flags and network and takes syncMutex without waiting. It then fetches a batch, sends it and
 * passes a success to sendBatch. sendBatch removes the sent events from storage, keeping them in
 * pendingEvents if removal fails, and may shut sending down or launch another sync. The
 * initialized and sendingEnabled flags, eventCount, pendingEvents and timerJob are state shared by
 * these calls.
 */
package pellevan.saykit.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import pellevan.saykit.platform.PlatformErrorReporter

class AnalyticsEventsHandler(appComponent: SayKitDependencies) : EventsHandler, SayKitDependencies by appComponent {
    /**
     * Null while no timer loop is running; startTimer refuses to start a second loop, and
     * shutdownSender cancels it and sets it back to null.
     */
    private var timerJob: Job? = null
    private val initialized = AtomicBoolean(false)
    private val sendingEnabled = AtomicBoolean(true)
    /**
     * Counts NewEvent and NewPriorityEvent triggers since the last sync took the lock;
     * handleEvents compares it with eventsThreshold.
     */
    private val eventCount   = AtomicInteger(0)
    /**
     * Acquired only with tryLock, so a trigger that arrives during a sync is dropped rather than
     * queued.
     */
    private val syncMutex    = Mutex()
    /**
     * Sent events whose removal from storage failed; they are passed to fetchBatch on each sync
     * and dropped by resetStorage.
     */
    private val pendingEvents = mutableListOf<EventRecord>()

    init {
        appComponent.appScope.launch {
            init()
        }
    }

    override suspend fun init() {
        logger.d("[AnalyticsEventsHandler][init]")
        // getAndSet makes a second init call return here, so storage is not initialized twice and
        // no second timer is started.
        if (initialized.getAndSet(true)) {
            return
        }
        sendingEnabled.set(true)
        safeRun {
            eventStorage.init()
        }
        startTimer()
    }

    suspend fun shutdownSender() {
        val count = eventStorage.shutdown()
        logger.d("[AnalyticsEventsHandler][shutdownSender] eventsCount=$count")
        analytics.trackEvent("sk_analytics_off", value1 = count.toLong())
        sendingEnabled.set(false)
        logger.d("[AnalyticsEventsHandler][stopTimer]")
        timerJob?.cancel()
        timerJob = null
    }

    suspend fun sendBatch(result: HttpResult.SuccessResult, batch: EventsBatch, sendTime: Duration) {
        if (!eventStorage.removeEvents(batch.priority + batch.other)) {
            pendingEvents += batch.priority
            pendingEvents += batch.other
        }
        // The limit is three batches, capped at 10000 entries; for example, batchSize 100 gives
        // 300, and batchSize 5000 gives min(15000, 10000) = 10000.
        if (pendingEvents.size >= min(remoteConfig.config.batchSize * 3, 10000)) {
            resetStorage()
        }
        if (result is AnalyticsDisabledResult) {
            shutdownSender()
            return
        }
        // More is sent right away when the server reports continueSending above zero, or when the
        // batch came back full.
        val shouldContinue = batch.continueSending > 0 ||
                (batch.priority.size + batch.other.size) == remoteConfig.config.batchSize
        if (shouldContinue) {
            val diff = timeDiffer.getDiff(sendTime).inWholeMilliseconds
            val sendDelay = (1000 * remoteConfig.config.batchInterval).roundToInt().toLong()
            // Waits out the rest of the interval measured from send start; for example,
            // batchInterval 2.5 gives 2500 ms, so a diff of 900 ms waits 1600 ms and a diff of
            // 3000 ms is clamped to 0.
            val waitMs = (sendDelay - diff).coerceAtLeast(0L)
            if (waitMs > 0) {
                delay(waitMs)
            }
        }
        safeRun {
            if (shouldContinue) {
                // Launched, because this sync still holds syncMutex until sendBatch returns.
                scope.launch { syncEvents(PipelineStage.Timer) }
            }
        }
    }

    suspend fun syncEvents(event: PipelineStage) {
        logger.d("[AnalyticsEventsHandler][syncEvents] trigger=$event")
        if (!initialized.get()) {
            logger.d("[AnalyticsEventsHandler][syncEvents] Can't perform request before initialization")
            return
        }
        if (!sendingEnabled.get()) {
            logger.d("[AnalyticsEventsHandler][syncEvents] Analytics sending was turned off")
            return
        }
        if (!networkState.state.value.isAvailable) {
            logger.d("[AnalyticsEventsHandler][syncEvents] Connection is not available")
            return
        }
        if (!syncMutex.tryLock()) {
            logger.d("[AnalyticsEventsHandler][syncEvents] Previous sync in progress")
            return
        }
        try {
            // Reset once the lock is held, so events that arrive during this sync count toward the
            // next threshold.
            eventCount.set(0)
            val events = eventStorage.fetchBatch(remoteConfig.config.batchSize, pendingEvents)
            if (events.isEmpty()) {
                logger.d("[AnalyticsEventsHandler][syncEvents] Events not found")
                return
            }
            // Converts kilobytes to bytes; for example, 64 gives 65536.
            val maxSize = remoteConfig.config.maxBatchSizeKb * 1024L
            val batch = withContext(dispatchers.IO) {
                events.dividedByBatch(maxSize)
            }
            if (batch == null) {
                logger.d("[AnalyticsEventsHandler][syncEvents] Batch is null")
                return
            }
            // Captured before the request, so sendBatch measures the batch interval from the start
            // of the send.
            val sendTime = currentDuration.value
            val result = sender.sendEvents(batch.priority + batch.other)
            logger.d("[AnalyticsEventsHandler][syncEvents] result=$result")
            when (result) {
                is HttpResult.SuccessResult -> sendBatch(result, batch, sendTime)
                is FailureResult -> handleFailure(result)
            }
        } finally {
            // Runs on every path after the lock is taken, including the early returns and thrown
            // exceptions, so later syncs are not blocked for good.
            syncMutex.unlock()
        }
    }

    override suspend fun handleEvents(event: PipelineStage) {
        logger.d("[AnalyticsEventsHandler][handleEvents] Received trigger: $event, current event count: ${eventCount.get()}")
        if (event == PipelineStage.NewEvent || event == PipelineStage.NewPriorityEvent) {
            eventCount.getAndIncrement()
        }
        // Triggers with ordinals 1 and 4 only sync once enough events have accumulated
        when (event.ordinal) {
            1, 4 -> {
                eventCount.get().let {
                    // With eventsThreshold 10, the ninth new event does not sync and the tenth
                    // does.
                    if (it >= remoteConfig.config.eventsThreshold) {
                        syncEvents(event)
                    }
                }
            }
            else -> syncEvents(event)
        }
    }

    fun handleFailure(result: FailureResult) {
        logger.d("[AnalyticsEventsHandler][handleFailure]", result.throwable)
        // Ignorable throwables are only logged; the rest are also recorded through the platform
        // error reporter.
        if (!result.throwable.isIgnorable) {
            val reporter = errors as PlatformErrorReporter
            reporter.client.log("[AnalyticsEventsHandler][handleFailure]")
            reporter.recordException(result.throwable)
        }
    }

    fun resetStorage() {
        analyticsDb.clearAllTables()
        "[AnalyticsEventsHandler][resetStorage] not removed events count=${pendingEvents.size}".also {
            logger.d(it)
            analytics.logEvent("sk_exception", extra1 = it)
        }
        pendingEvents.clear()
    }

    fun startTimer() {
        if (!initialized.get() || !sendingEnabled.get() || timerJob != null) {
            return
        }
        remoteConfig.config.timerInterval.also {
            // A zero or negative interval starts no loop and leaves timerJob null, so a later call
            // can start the timer.
            if (it <= 0.0) {
                logger.w("[AnalyticsEventsHandler][startTimer] invalid timer interval=$it")
                return
            }
            logger.d("[AnalyticsEventsHandler][startTimer] interval=$it")
            timerJob = scope.launch {
                while (isActive) {
                    // The interval is in seconds and delay takes milliseconds, so it is converted
                    // and rounded to whole ms; for example, 5.0 gives 5000 ms.
                    delay((it * 1000).roundToLong())
                    syncEvents(event = PipelineStage.Timer)
                }
            }
        }
    }
}
