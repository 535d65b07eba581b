/*
 * Brings the older ad layer up and serves the game's ad calls. initialize either starts a session
 * at once or leaves the start to a StartupHandler job when deferred start is on. startSession
 * loads the waterfall, sets readyFlow, and then subscribes the banner, interstitial, rewarded,
 * cohort and event handlers to their flows in the shared scope. The show, availability and
 * tracking methods check readyFlow through isInstantiated; the show and availability methods first
 * check that the ad type is enabled in the settings store. Until a session has started they return
 * false or do nothing. refreshLoop syncs each distinct waterfall source in turn.
 */
package pellevan.saykit.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitReportClosedCallback
import pellevan.saykit.SayKitSnapshotClosedCallback
import kotlin.time.Duration

/** The facade of the older ad API, as `SayKit` reads it. */
internal typealias AdFacadeImpl = AdsManager

/**
 * The unqualified getX() calls here go through AdManagerDeps, which is delegated to adManager4.
 */
internal class AdsManager(host: AppComponentsImpl, val adManager4: AdManager4) : AdManagerDeps by adManager4 {
    /**
     * Holds the deferred startup job so that repeated initialize calls do not launch a second one
     * while it is still active.
     */
    var job: Job? = null
    /**
     * Holds a banner request that startSession applies and then clears: true shows the banner,
     * false hides it, and null means there is no request.
     */
    var pendingFlag: Boolean? = null
    val host: AppComponentsImpl = host
    /**
     * Stays false until startSession has loaded every waterfall group. isInstantiated and the
     * early return in initialize both read it.
     */
    val readyFlow = MutableStateFlow(false)

    suspend fun initialize() {
        // Only a session that has finished loading stops initialize here; a session that is still
        // deferred does not.
        if (readyFlow.value) {
            return
        }

        getActivityFlow().events.onEach(ActivityHandler(this)).launchIn(getScope())

        // Either start later through the startup job or right away
        if (isTrue(getConfigProvider().features.getDeferredStart())) {
            // The check `!= true` covers a null job as well as a finished or cancelled one, so a
            // new startup job starts only when none is running.
            if (job?.isActive != true) {
                job = getScope().launch(block = StartupHandler(this))
            }
        } else {
            startSession()
        }
    }

    suspend fun startSession(): Boolean {
        // The waterfall is a list of groups of units. A null or empty result tracks an analytics
        // event and returns false, and readyFlow stays false.
        val priorities = parseWaterfall(getConfigProvider().remoteConfig.getAdsWaterfall())
        getLogger().debug(StringDecoder.decode(byteArrayOf(), 114) + priorities)
        if (priorities.isNullOrEmpty()) {
            getAnalytics().track(StringDecoder.decode(byteArrayOf(), 203), extra1 = StringDecoder.decode(byteArrayOf(), 48))
            return false
        }

        // Units of one group load in parallel, groups one after another
        priorities.forEach {
            if (it.isNotEmpty()) {
                val jobs = it.map {
                    getScope().async(block = AdUnitLoadTask(this, it))
                }

                // awaitAll rethrows the first failure, which ends startSession before readyFlow is
                // set.
                jobs.awaitAll()
            }
        }

        // The flag is set after every group has loaded and before any handler is wired, so
        // isInstantiated turns true from this point on.
        readyFlow.value = true

        getLogger().debug(StringDecoder.decode(byteArrayOf(), 118))

        with (getBannerManager()) {
            val config: SayKitConfig = deps.getConfigHolder().config
            autoBanner = !config.disableAutoBanner

            if (!config.disableBanner) {
                deps.getLifecycleTracker().events.onEach(BannerShowHandler(this)).launchIn(deps.getScope())
                // Each drop(1) skips the first emitted value, so these handlers react only to
                // later changes.
                deps.getNetworkMonitor().state.drop(1).onEach(BannerHideHandler(this)).launchIn(deps.getScope())
                deps.getUserState().state.drop(1).onEach(BannerStateHandler(this)).launchIn(deps.getScope())
                deps.getCohortController().bannerEvents.onEach(BannerRefreshHandler(this)).launchIn(deps.getScope())
                // The primary and secondary display states are combined into one value.
                // distinctUntilChanged drops repeated values, and drop(1) skips the initial
                // combined value.
                combine(
                    deps.getDisplayState().primary,
                    deps.getDisplayState().secondary,
                    BannerCombiner()).distinctUntilChanged().drop(1).onEach(BannerDurationHandler(this)).launchIn(deps.getScope())
                // The metric handler is subscribed only if the settings store is enabled when the
                // session starts.
                if (deps.getSettingsStore().isEnabled) {
                    deps.getSettingsStore().availability().drop(1).onEach(BannerMetricHandler(this)).launchIn(deps.getScope())
                }

                if (!isTrue(deps.getConfigProvider().remoteConfig.getSkipBannerAutoStart())) {
                    deps.getScope().launch(block = BannerLaunchHandler(this, config))
                }
            }
        }

        // Apply a banner show/hide request made before the session started
        pendingFlag?.run {
            getLogger().debug(StringDecoder.decode(byteArrayOf(), 50) + this)
            pendingFlag = null

            if (this) {
                getBannerManager().show()
            } else {
                getBannerManager().hide()
            }
        }
        
        with(getAdShowManager()) {
            val sessionTimer = deps.getSessionTimer()
            // Stores the current duration as the session's start point on the timer.
            sessionTimer.startedAt = sessionTimer.deps.getCurrentDuration().value

            val cohortController = deps.getCohortController()
            val selfCohort = cohortController.getCohort()
            // Picks the cohort strategy from the cohort's group. Group A uses a shared object, and
            // the other groups build a strategy around the controller.
            cohortController.strategy = when (selfCohort.getGroup()) {
                AB.A -> CohortStrategyA
                AB.B -> CohortStrategyB(cohortController)
                AB.C -> CohortStrategyC(cohortController, cohortController.settings)
                AB.D -> CohortStrategyD(cohortController)
            }

            val ciShow = cohortController.deps.getFeatureFlags().isEnabled(FeatureFlags.CI_SHOW)
            val ciCpm = cohortController.deps.getFeatureFlags().isEnabled(FeatureFlags.CI_CPM)
            // The event is tracked only when at least one of the two flags is on. The time for a
            // flag that is off is sent as 0.
            if (ciShow || ciCpm) {
                val ciValue = if (ciShow && ciCpm) StringDecoder.decode(byteArrayOf(), 214) else if (ciShow) StringDecoder.decode(byteArrayOf(), 152) else StringDecoder.decode(byteArrayOf(), 14)
                val ciStatus = when (cohortController.getCohort().getCiMode()) {
                    CI.A -> StringDecoder.decode(byteArrayOf(), 140)
                    CI.B -> StringDecoder.decode(byteArrayOf(), 44)
                    CI.C -> StringDecoder.decode(byteArrayOf(), 213)
                }
                val ciShowTime = if (ciShow) {
                    cohortController.getCohort().getShowTime()
                } else 0L

                val ciCpmTime = if (ciCpm) {
                    cohortController.getCohort().getCpmTime()
                } else 0L

                cohortController.deps.getAnalytics().track(
                    StringDecoder.decode(byteArrayOf(), 119),
                    value1 = cohortController.getCohort().getStats().total,
                    value2 = ciShowTime,
                    value3 = ciCpmTime,
                    extra1 = ciValue,
                    extra2 = ciStatus)
            }

            // Starts the reset handler for this session's cohort in the controller's scope.
            cohortController.deps.getScope().launch(block = ResetHandler(selfCohort, cohortController))

            deps.getCohortController().interstitialEvents.onEach(InterstitialHandler(this)).launchIn(deps.getScope())
            deps.getCohortController().rewardedEvents.onEach(RewardedHandler(this)).launchIn(deps.getScope())
            deps.interstitialLoader().loadEvents.onEach(InterstitialLoadHandler(this)).launchIn(deps.getScope())
            (deps.interstitialLoader() as AdLoadController).adEvents.receiveAsFlow().onEach(eventHandler::handle).launchIn(deps.getScope())
            // The subject is fixed, so this always subscribes to the interstitial CPM flow; the
            // same construct below always picks the rewarded flow.
            when (AdType.Interstitial) {
                AdType.Interstitial -> deps.getCpmTracker().interstitialCpm.asSharedFlow()
                AdType.Rewarded -> deps.getCpmTracker().rewardedCpm.asSharedFlow()
            }.onEach(InterstitialCpmHandler(this)).launchIn(deps.getScope())
            // The first interstitial load starts only after its handlers are subscribed; rewarded
            // ads follow the same order below.
            loadInterstitials(true, false, null)

            deps.rewardedLoader().loadEvents.onEach(RewardedLoadHandler(this)).launchIn(deps.getScope())
            when (AdType.Rewarded) {
                AdType.Interstitial -> deps.getCpmTracker().interstitialCpm.asSharedFlow()
                AdType.Rewarded -> deps.getCpmTracker().rewardedCpm.asSharedFlow()
            }.onEach(RewardedCpmHandler(this)).launchIn(deps.getScope())
            loadRewarded(true, false, null)
        }

        with (getAdEventHandler()) {
            // The event handler is wired only if it is enabled at the moment the session starts.
            if (enabled.value) {
                deps.getAdEventBus().events.onEach(AdEventListener(this)).launchIn(deps.getScope())
                deps.getUserState().state.drop(1).onEach(UserStateListener(this)).launchIn(deps.getScope())
                deps.getScope().launch(block = ResumeHandler(this))
            }
        }

        with (getAdShowController()) {
            // Copies the placement settings from remote config once per session.
            settings.settings = getConfigProvider().remoteConfig.getPlacementSettings()
        }

        return true
    }

    /**
     * Returns the value of readyFlow and logs a debug or warning message that names the calling
     * section.
     */
    fun isInstantiated(section: String): Boolean {
        if (readyFlow.value) {
            getLogger().debug(StringDecoder.decode(byteArrayOf(), 236) + section + StringDecoder.decode(byteArrayOf(), 226))
            return true
        } else {
            getLogger().warn(StringDecoder.decode(byteArrayOf(), 34) + section + StringDecoder.decode(byteArrayOf(), 77))
            return false
        }
    }

    fun isSnapshotAvailable(
        placement: String?,
        countdown: Duration
    ): Boolean {
        // The enabled check comes first. A disabled interstitial type logs a debug message and
        // returns false without checking readiness.
        if (getSettingsStore().availability().value.interstitialEnabled) {
            if (isInstantiated(StringDecoder.decode(byteArrayOf(), 69))) {
                return getAdShowManager().isInterstitialAvailable(placement, countdown)
            }
        } else {
            getLogger().debug(StringDecoder.decode(byteArrayOf(), 8))
        }

        return false
    }

    fun showSnapshot(
        placement: String?,
        countdown: Duration,
        callback: SayKitSnapshotClosedCallback?
    ): Boolean {
        if (getSettingsStore().availability().value.interstitialEnabled) {
            if (isInstantiated(StringDecoder.decode(byteArrayOf(), 133))) {
                // Shows the interstitial, passing false as the third argument and forwarding the
                // caller's callback.
                return getAdShowManager().showInterstitial(placement, countdown, false, callback)
            }
        } else {
            getLogger().debug(StringDecoder.decode(byteArrayOf(), 254))
        }

        return false
    }

    fun showReport(
        placement: String?,
        callback: SayKitReportClosedCallback?
    ): Boolean {
        // Works like showSnapshot, but checks the rewarded flag and calls showRewarded with two
        // false flags and no final argument.
        if (getSettingsStore().availability().value.rewardedEnabled) {
            if (isInstantiated(StringDecoder.decode(byteArrayOf(), 214))) {
                return getAdShowManager().showRewarded(placement, false, false, callback, null)
            }
        } else {
            getLogger().debug(StringDecoder.decode(byteArrayOf(), 165))
        }

        return false
    }

    /** Logs a snapshot that the game asked for at [placement] and that no ad is ready for. */
    fun trackSnapshotRequest(placement: String?, extra: String?) {
        // Logs "not ready" only when the session is ready and no interstitial is available even
        // with a zero countdown. The extra argument is not used here.
        if (isInstantiated(StringDecoder.decode(byteArrayOf(), 71)) && !isSnapshotAvailable(placement, Duration.ZERO)) {
            getAdShowManager().logNotReady(AdType.Interstitial, AdShowManager.interstitialPlacement(placement))
        }
    }

    /** Logs the report's availability at [placement], at most once a while when [limitAdTracking]. */
    fun trackReportRequest(placement: String?, extra: String?, limitAdTracking: Boolean) {
        if (isInstantiated(StringDecoder.decode(byteArrayOf(), 72))) {
            // Unlike trackSnapshotRequest, this logs the rewarded availability whether or not an
            // ad is ready, and it passes extra and limitAdTracking through.
            getAdShowManager().logRewardedAvailability(AdShowManager.rewardedPlacement(placement), extra, limitAdTracking)
        }
    }

    suspend fun refreshLoop() {
        if (!isInstantiated(StringDecoder.decode(byteArrayOf(), 56))) {
            return
        }

        // Flattens the groups and keeps the distinct sources, so a source that serves several
        // units is synced only once.
        val sources = parseWaterfall(getConfigProvider().remoteConfig.getAdsWaterfall())
            ?.flatten()
            ?.map {
                it.source
            }
            ?.distinct()
        if (sources.isNullOrEmpty()) {
            getLogger().warn(StringDecoder.decode(byteArrayOf(), 252))
            return
        }

        sources.forEach {
            getSyncSource().forSource(it).sync()
            // Pauses for one second after each sync. For example, three sources take about three
            // seconds plus the time their syncs take.
            delay(1000)
        }
    }
}
