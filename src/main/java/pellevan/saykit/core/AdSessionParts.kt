package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pellevan.saykit.SayKitConfig
import kotlin.time.Duration

// The parts that the ad facade's session start ([AdsManager.startSession]) reads.

/** The config that the ad session reads: the ad units of `ads_settings` and the session's switches. */
class AdSessionConfig {
    val remoteConfig = AdSessionSettings()
    val features = AdSessionFeatures()
}

/** The session's settings. Only the ad units have keys in the config; the others keep these defaults (off). */
class AdSessionSettings {
    /** The interstitial (`int_l`) and rewarded (`rew_l`) ad units of `ads_settings`. */
    fun getAdsWaterfall(): SettingsSnapshot = RemoteConfigStore.config
    fun getSkipBannerAutoStart(): Int? = null
    fun getPlacementSettings(): ReportInsteadSnapshotSettings? = null
}

class AdSessionFeatures {
    fun getDeferredStart(): Int? = null
}

fun isTrue(flag: Int?): Boolean = FlagChecker.isEnabled(flag)

/** An ad unit of the session's waterfall, with the format ([source]) that loads it. */
class WaterfallUnit(val source: AdType, val entry: AdUnitEntry)

/** The waterfall's groups, loaded one after another: the interstitial units, then the rewarded ones. */
fun parseWaterfall(config: SettingsSnapshot): List<List<WaterfallUnit>> =
    listOf(
        config.interstitial.map { WaterfallUnit(AdType.Interstitial, it) },
        config.rewarded.map { WaterfallUnit(AdType.Rewarded, it) },
    ).filter { it.isNotEmpty() }

/** The session's start task of one ad unit; no file tells its work beyond the format's loads that follow. */
internal class AdUnitLoadTask(private val manager: AdsManager, private val unit: WaterfallUnit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.getLogger().debug(unit.source.name + " " + unit.entry.adUnitId)
    }
}

/** Loads a format's ads again ([AdsManager.refreshLoop]). */
class SyncSource(private val manager: AdShowManager) {
    fun forSource(source: AdType): SyncTask = SyncTask(manager, source)
}

class SyncTask(private val manager: AdShowManager, private val source: AdType) {
    suspend fun sync() {
        when (source) {
            AdType.Interstitial -> manager.loadInterstitials(true, false, null)
            AdType.Rewarded -> manager.loadRewarded(true, false, null)
        }
    }
}

/** Starts the session later, when the config defers it. */
internal class StartupHandler(private val manager: AdsManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.startSession()
    }
}

/** The host activity's changes. */
val ActivityFlow.events: Flow<Activity?> get() = currentActivity

/** Receives the host activity's changes; no file tells what the session does with them. */
internal class ActivityHandler(private val manager: AdsManager) : suspend (Activity?) -> Unit {
    override suspend fun invoke(value: Activity?) {}
}

val SessionHolder.loadEvents: MutableSharedFlow<AdInfo2> get() = (this as AdLoadController).loadEvents

/** The premium state that the session follows. */
val UserStateFlow.state: StateFlow<Boolean> get() = premium

// --- Console (banner) ---

/** The parts that the session start reads for the console. */
class ConsoleDeps(private val console: ConsoleController) {
    fun getConfigHolder(): SessionConfigHolder = SessionConfigHolder
    fun getLifecycleTracker(): LifecycleTracker = LifecycleTracker(console.env.activityFlow)
    fun getNetworkMonitor(): NetworkState = ServiceLocator.analyticsComponent.value.networkState
    fun getUserState(): UserStateFlow = console.env.userState
    fun getCohortController(): CohortController = ServiceLocator.cohortController.value
    fun getDisplayState(): DisplayState = DisplayState
    fun getSettingsStore(): AdApiConfig = ServiceLocator.adManager4.value.adConfig
    fun getConfigProvider(): AdSessionConfig = ServiceLocator.adSessionConfig.value
    fun getScope(): CoroutineScope = console.env.scope
}

val ConsoleController.deps: ConsoleDeps get() = ConsoleDeps(this)

/** The game's init config, as init hands it to the ad session. */
object SessionConfigHolder {
    lateinit var config: SayKitConfig
}

class LifecycleTracker(private val activityFlow: ActivityFlow) {
    val events: Flow<Activity?> get() = activityFlow.currentActivity
}

/** The two display states the banner's duration follows: a native or banner ad loaded ([activate]) and shown ([showOverlay]). */
object DisplayState {
    val primary: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val secondary: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun activate() { primary.value = true }
    fun deactivate() { primary.value = false }
    fun showOverlay() { secondary.value = true }
    fun hideOverlay() { secondary.value = false }
}

/** Shows the banner again when the host activity comes back while the console is visible. */
class BannerShowHandler(private val console: ConsoleController) : suspend (Activity?) -> Unit {
    override suspend fun invoke(value: Activity?) {
        if (value != null && console.visible) console.tryShowBanner()
    }
}

/** Hides the banner when the connection is lost. */
class BannerHideHandler(private val console: ConsoleController) : suspend (NetworkState.Status) -> Unit {
    override suspend fun invoke(value: NetworkState.Status) {
        if (!value.isAvailable) console.env.consoleBanner.hide()
    }
}

/** Hides the banner when the player turns premium, shows it again when the console is visible. */
class BannerStateHandler(private val console: ConsoleController) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) console.env.consoleBanner.hide() else if (console.visible) console.tryShowBanner()
    }
}

/** Refreshes the banner at the cohort's banner events while the console is visible. */
class BannerRefreshHandler(private val console: ConsoleController) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {
        if (console.visible) console.tryShowBanner()
    }
}

class BannerCombiner : suspend (Boolean, Boolean) -> Pair<Boolean, Boolean> {
    override suspend fun invoke(primary: Boolean, secondary: Boolean): Pair<Boolean, Boolean> = primary to secondary
}

/** Receives the display states; no file tells what the banner does with them. */
class BannerDurationHandler(private val console: ConsoleController) : suspend (Pair<Boolean, Boolean>) -> Unit {
    override suspend fun invoke(value: Pair<Boolean, Boolean>) {}
}

/** Receives the ads' availability; no file tells what the banner does with it. */
class BannerMetricHandler(private val console: ConsoleController) : suspend (AdApiConfig.State) -> Unit {
    override suspend fun invoke(value: AdApiConfig.State) {}
}

/** Shows the banner once the launch wait is over, unless the game turned the auto banner off. */
class BannerLaunchHandler(private val console: ConsoleController, private val config: SayKitConfig) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!config.disableAutoBanner) console.awaitReadyAndShow()
    }
}

// --- Cohort experiment ---

enum class AB { A, B, C, D }

enum class CI { A, B, C }

/** The player's cohort; no config gives one, so the player is in the control group. */
class Cohort {
    class Stats(val total: Long)

    fun getGroup(): AB = AB.A
    fun getCiMode(): CI = CI.A
    fun getShowTime(): Long = 0L
    fun getCpmTime(): Long = 0L
    fun getStats(): Stats = Stats(0L)
}

interface CohortStrategy

object CohortStrategyA : CohortStrategy

class CohortStrategyB(val controller: CohortController) : CohortStrategy

class CohortStrategyC(val controller: CohortController, val settings: CohortSettings) : CohortStrategy

class CohortStrategyD(val controller: CohortController) : CohortStrategy

class CohortSettings

class CohortDeps {
    fun getFeatureFlags(): FeatureFlags = AppComponentsImpl().featureFlags
    fun getAnalytics(): Analytics = ServiceLocator.eventTracker.value
    fun getScope(): CoroutineScope = ServiceLocator.coroutineScopeLogic.value
}

/** The ad cohort experiment that the session start sets up. */
class CohortController {
    val deps = CohortDeps()
    val settings = CohortSettings()
    var strategy: CohortStrategy = CohortStrategyA
    val bannerEvents = MutableSharedFlow<Unit>()
    val interstitialEvents = MutableSharedFlow<Unit>()
    val rewardedEvents = MutableSharedFlow<Unit>()

    fun getCohort(): Cohort = Cohort()
}

/** The cohort's reset at the session start; no file tells its work. */
class ResetHandler(private val cohort: Cohort, private val controller: CohortController) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

/** Receives the cohort's interstitial events; no file tells what the session does with them. */
class InterstitialHandler(private val manager: AdShowManager) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {}
}

/** Receives the cohort's rewarded events; no file tells what the session does with them. */
class RewardedHandler(private val manager: AdShowManager) : suspend (Unit) -> Unit {
    override suspend fun invoke(value: Unit) {}
}

/** Logs each loaded snapshot. */
class InterstitialLoadHandler(private val manager: AdShowManager) : suspend (AdInfo2) -> Unit {
    override suspend fun invoke(value: AdInfo2) {
        (manager.deps.logger as LogSink).debug(AdType.Interstitial.name + " " + value.details.adUnitId)
    }
}

/** Logs each loaded report. */
class RewardedLoadHandler(private val manager: AdShowManager) : suspend (AdInfo2) -> Unit {
    override suspend fun invoke(value: AdInfo2) {
        (manager.deps.logger as LogSink).debug(AdType.Rewarded.name + " " + value.details.adUnitId)
    }
}

/** The session's timer. */
class SessionTimer(val deps: AdShowDependencies) {
    var startedAt: Duration = Duration.ZERO
}

/** The CPMs of the formats' loaded ads; no file tells who emits them. */
class CpmTracker {
    val interstitialCpm = MutableSharedFlow<Double>()
    val rewardedCpm = MutableSharedFlow<Double>()
}

/** Receives the snapshots' CPMs; no file tells what the session does with them. */
class InterstitialCpmHandler(private val manager: AdShowManager) : suspend (Double) -> Unit {
    override suspend fun invoke(value: Double) {}
}

/** Receives the reports' CPMs; no file tells what the session does with them. */
class RewardedCpmHandler(private val manager: AdShowManager) : suspend (Double) -> Unit {
    override suspend fun invoke(value: Double) {}
}

// --- Ad events ---

/** The ad event listeners of the session; no config switches them on. */
class AdEventSession {
    val enabled = MutableStateFlow(false)
    val deps = AdEventDeps()
}

class AdEventDeps {
    fun getAdEventBus(): AdEventBus = AdEventBus
    fun getUserState(): UserStateFlow = ServiceLocator.userStateFlow.value
    fun getScope(): CoroutineScope = ServiceLocator.coroutineScopeLogic.value
}

object AdEventBus {
    val events = MutableSharedFlow<Any>()
}

/** No file tells what the listeners do. */
class AdEventListener(private val session: AdEventSession) : suspend (Any) -> Unit {
    override suspend fun invoke(value: Any) {}
}

class UserStateListener(private val session: AdEventSession) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {}
}

class ResumeHandler(private val session: AdEventSession) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}
