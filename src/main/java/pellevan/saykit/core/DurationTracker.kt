/*
 * Times one ad session held in timer. updateTimer records each event and marks a trigger point,
 * unless a debounce flag drops a quick repeat. reportSession closes the session for a matching ad
 * type. If that session was triggered, confirmed and returned from soon enough, it logs timing
 * figures as an analytics event and bumps a stored counter. startObserving connects the state and
 * service event handlers to this tracker. The remaining overrides forward to the delegate.
 */
package pellevan.saykit.core

import com.google.gson.JsonObject
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import pellevan.shared.platform.CurrentDuration

class DurationTracker(
    delegate: AppComponent3
) : DurationSource, ServiceContainer2 {

    private val delegate: ServiceContainer2 = delegate

    /**
     * The session under way; null means none, and both updateTimer and reportSession then do
     * nothing.
     */
    private var timer: AdSessionState? = null
    private var started: Boolean = false

    override fun getServiceBundle(): ServiceBundle2 = delegate.getServiceBundle()

    override fun getLogger(): Logger = delegate.getLogger()

    /**
     * Returns early when tracking is off or no session is open; otherwise it stores now as
     * lastEventAt, even if the event is then debounced.
     */
    fun updateTimer(now: Duration) {
        val enabled = isEnabled()
        if (!enabled) return

        val state = timer ?: return
        state.lastEventAt = now

        val previous = state.previousAt
        // A repeat is an event within SessionTiming.repeatWindow of previousAt; with a 500 ms
        // window, previousAt 10.0 s and now 10.3 s leave a 300 ms gap, which counts as a repeat.
        val isRepeat = previous != null && (now - previous) <= SessionTiming.repeatWindow

        // Settings must be the config-backed implementation
        delegate.getDebugSettings() as ConfigProvider
        // Repeats are dropped only while the debounce flag is set: the gap is logged and the
        // trigger fields keep their old values.
        if (FlagChecker.isSet(ConfigRepository.current.config.debounceFlag()) && isRepeat) {
            val logger = delegate.getLogger()
            val message = "${StringDecoder.decode(byteArrayOf(), 103)}${now - previous!!}"
            (logger as LogSink).log(message)
            return
        }

        // Saves the prior event as triggerPreviousAt for reportSession's gap; clearing returnedAt
        // and confirmed means a report needs both set again after this trigger.
        state.triggered = true
        state.triggeredAt = now
        state.triggerPreviousAt = state.previousAt
        state.returnedAt = null
        state.confirmed = null
    }

    fun reportSession(adType: AdType, tag: String, now: Duration) {
        val state = timer ?: return
        if (state.adType != adType) return

        // Cleared once the ad type matches, so the session ends even when the checks below skip
        // reporting.
        timer = null
        if (!state.triggered || state.confirmed != true) return

        val returnedAt = state.returnedAt ?: return
        // Delay from the return to this report, accepted only up to maxDelayMs: returnedAt 5 s,
        // now 7 s and maxDelayMs 3000 give 2 s, which passes.
        val duration = now - returnedAt

        delegate.getDebugSettings() as ConfigProvider
        val maxDelayMs = ConfigRepository.current.config.maxDelayMs()
        val unit = DurationUnit.MILLISECONDS
        if (duration <= maxDelayMs.toDuration(unit)) {
            val lastEventAt = state.lastEventAt
            val sinceLastEvent = if (lastEventAt != null) now - lastEventAt else Duration.ZERO
            // Elapsed time minus paused time and the idle tail after the last event: startedAt 0,
            // now 60 s, paused 10 s and lastEventAt 55 s give 45 s.
            val activeTime = now - state.startedAt - state.pausedDuration - sinceLastEvent

            delegate.getDebugSettings() as ConfigProvider
            val maxSession = ConfigRepository.current.config.maxSessionSeconds().toDuration(DurationUnit.SECONDS)
            // A zero or negative maximum turns the session-length cap off.
            if (maxSession <= Duration.ZERO || activeTime <= maxSession) {
                val triggeredAt = state.triggeredAt
                // Milliseconds from the prior event to the trigger; null if either is missing, and
                // then that property is left out.
                val triggerGap = if (triggeredAt != null) {
                    val triggerPreviousAt = state.triggerPreviousAt
                    if (triggerPreviousAt != null) (triggeredAt - triggerPreviousAt).inWholeMilliseconds else null
                } else {
                    null
                }

                val jsonObject = JsonObject().apply {
                    addProperty(StringDecoder.decode(byteArrayOf(), 66), adType.code)
                    addProperty(StringDecoder.decode(byteArrayOf(), 23), tag)
                    addProperty(StringDecoder.decode(byteArrayOf(), 207), duration.inWholeMilliseconds)
                    addProperty(StringDecoder.decode(byteArrayOf(), 87), (now - state.startedAt).inWholeMilliseconds)
                    addProperty(StringDecoder.decode(byteArrayOf(), 111), activeTime.inWholeMilliseconds)
                    val maxDelayKey = StringDecoder.decode(byteArrayOf(), 63)
                    delegate.getDebugSettings() as ConfigProvider
                    addProperty(
                        maxDelayKey,
                        ConfigRepository.current.config.maxDelayMs().toDuration(unit).inWholeMilliseconds
                    )
                    if (triggerGap != null) {
                        addProperty(StringDecoder.decode(byteArrayOf(), 126), triggerGap)
                    }
                }.toString()

                // The counter is read and then written back plus one, only for sessions that pass
                // every check.
                val counter = ((delegate.getPrefsProvider() as PrefsProviderImpl).components.preferences() as KitPreferences).reportedSessions
                counter.update(counter.value + 1)

                val logger = delegate.getLogger()
                val s3 = "${StringDecoder.decode(byteArrayOf(), 251)}${adType.name}${StringDecoder.decode(byteArrayOf(), 85)}$duration"
                (logger as LogSink).log(s3)

                delegate.getAnalytics().logEvent(
                    StringDecoder.decode(byteArrayOf(), 187),
                    details = JsonConverter.toJson(state.details).toString(),
                    data = jsonObject
                )
            }
        }
    }

    override fun getAnalytics(): Analytics = delegate.getAnalytics()

    override fun getCoroutineContexts(): CoroutineContexts = delegate.getCoroutineContexts()

    override fun getDebugSettings(): DebugSettings = delegate.getDebugSettings()

    /**
     * On only while maxDelayMs is positive; updateTimer checks this on every call, but
     * reportSession does not.
     */
    fun isEnabled(): Boolean {
        // Settings must be the config-backed implementation
        delegate.getDebugSettings() as ConfigProvider
        return ConfigRepository.current.config.maxDelayMs() > 0
    }

    /**
     * The started flag ensures the three collectors are launched once; their jobs are discarded,
     * so they run until the delegate's scope is cancelled.
     */
    fun startObserving() {
        if (started) return
        started = true

        val updates = (delegate.getAppInfoProvider() as AppInfoProviderImpl).state
        StateUpdatesEventFlow(StateUpdatesFlow(updates)).onEach(StateUpdateHandler(this)).launchIn(delegate.getScope())

        val changes = (delegate.getAppInfoProvider() as AppInfoProviderImpl).state
        StateChangesEventFlow(StateChangesFlow(changes)).onEach(StateChangeHandler(this)).launchIn(delegate.getScope())

        (delegate.getServiceBundle() as ServiceBundleImpl).events.onEach(ServiceEventHandler(this)).launchIn(delegate.getScope())
    }

    override fun getActivityFlow(): ActivityFlow = delegate.getActivityFlow()

    override fun getCurrentDuration(): CurrentDuration = delegate.getCurrentDuration()

    override fun getAppInfoProvider(): AppInfoProvider3 = delegate.getAppInfoProvider()

    override fun getScope(): CoroutineScope = delegate.getScope()

    override fun getPrefsProvider(): PrefsProvider = delegate.getPrefsProvider()
}
