package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The parts of the older ad API (snapshots, reports, the console, the overlay, the report shown
 * instead of a snapshot), as the facade ([AdFacadeImpl]) and `SayKit` read them; each is created
 * when first asked for.
 */
internal class AdManager4(
    private val adShowManagerPart: Lazy<AdShowManager>,
    private val consolePart: Lazy<ConsoleController>,
    private val overlayManagerPart: Lazy<OverlayManager>,
    private val reportInsteadSnapshotPart: Lazy<ReportInsteadSnapshotController>,
    val reportInsteadSnapshotCallbacks: ReportInsteadSnapshotCallbacks,
    val adConfig: AdApiConfig,
    val logger: Logger,
    private val analytics: Analytics,
    private val scope: CoroutineScope,
    private val activityFlow: ActivityFlow,
    private val sessionConfig: AdSessionConfig,
    private val adEventSession: AdEventSession,
) : AdManagerDeps {
    @get:JvmName("adShowManagerPart")
    val adShowManager: AdShowManager get() = adShowManagerPart.value
    val console: ConsoleController get() = consolePart.value
    val overlayManager: OverlayManager get() = overlayManagerPart.value
    val reportInsteadSnapshotController: ReportInsteadSnapshotController get() = reportInsteadSnapshotPart.value

    override fun getLogger(): LogSink = logger as LogSink

    override fun getAnalytics(): Analytics = analytics

    override fun getScope(): CoroutineScope = scope

    override fun getActivityFlow(): ActivityFlow = activityFlow

    override fun getAdShowManager(): AdShowManager = adShowManager

    override fun getBannerManager(): ConsoleController = console

    override fun getAdShowController(): ReportInsteadSnapshotController = reportInsteadSnapshotController

    override fun getSettingsStore(): AdApiConfig = adConfig

    override fun getConfigProvider(): AdSessionConfig = sessionConfig

    override fun getSyncSource(): SyncSource = SyncSource(adShowManager)

    override fun getAdEventHandler(): AdEventSession = adEventSession
}

/** The parts that the ad facade's session start and shows read ([AdManager4] gives them). */
internal interface AdManagerDeps {
    fun getLogger(): LogSink
    fun getAnalytics(): Analytics
    fun getScope(): CoroutineScope
    fun getActivityFlow(): ActivityFlow
    fun getAdShowManager(): AdShowManager
    fun getBannerManager(): ConsoleController
    fun getAdShowController(): ReportInsteadSnapshotController
    fun getSettingsStore(): AdApiConfig
    fun getConfigProvider(): AdSessionConfig
    fun getSyncSource(): SyncSource
    fun getAdEventHandler(): AdEventSession
}

/** Whether the older ad API gives ads: not while the player is premium or in quiet mode. */
class AdApiConfig(private val userState: UserStateFlow, private val quietMode: QuietModeImpl) {
    class State(val isEnabled: Boolean) {
        val interstitialEnabled: Boolean get() = isEnabled
        val rewardedEnabled: Boolean get() = isEnabled
    }

    /** The state as it is now. */
    fun stateFlow(): StateFlow<State> = MutableStateFlow(State(!userState.premium.value && !quietMode.isEnabled.value))

    fun availability(): StateFlow<State> = stateFlow()

    val isEnabled: Boolean get() = stateFlow().value.isEnabled
}
