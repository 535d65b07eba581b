/*
 * Hands the SDK's parts to their consumers, mostly by reading the holders that ServiceLocator
 * keeps on every call; the class stores no fields. Many holders come back under several names and
 * types, so one object is shared by the consumers of each of those getters. A few getters build a
 * new object on each call, and two look up system services. The return type, not the getter name,
 * tells which part comes back.
 */
package pellevan.saykit.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.analytics.LoggerProvider
import pellevan.shared.common.AppInfo
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.TimeDiffer
import pellevan.shared.common.UuidGenerator
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.info.SystemInfoProvider

/** The [AppComponent3] that [ServiceLocator] creates: each getter gives the part it holds. */
class DefaultAppComponent : AppComponent3 {
    /**
     * This getter and the next three return the same coroutineContexts object.
     */
    override fun getCoroutineContexts(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getDispatcher(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getDispatchers(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getConfig(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    /**
     * The application context, which outlives any one activity.
     */
    override fun getContext(): Context = ServiceLocator.application.value

    /**
     * The same coroutineScopeLogic scope that getCoroutineScope returns.
     */
    override fun getScope(): CoroutineScope = ServiceLocator.coroutineScopeLogic.value

    override fun getLogger(): Logger = ServiceLocator.logger.value

    /**
     * eventTracker is returned here and by getAnalytics and getEventLogger, and eventSink wraps
     * it.
     */
    override fun getEventTracker(): Analytics = ServiceLocator.eventTracker.value

    override fun getAppInfo(): AppInfo = ServiceLocator.sharedModule.value.component.appInfo

    override fun getAnalytics(): Analytics = ServiceLocator.eventTracker.value

    /**
     * Getter names and returned parts differ here and below. For example, getNavigation gives the
     * RAM info helper and getHttpClient a DeviceId.
     */
    override fun getNavigation(): RamInfoSource = ServiceLocator.ramInfoHelper.value

    override fun getAdsRegistry(): InstallReferrerSource = ServiceLocator.installReferrer.value

    override fun getCurrentDateTime(): CurrentDateTime = ServiceLocator.currentDateTime.value

    override fun getSystemInfoProvider(): SystemInfoProvider = ServiceLocator.sharedModule.value.component.systemInfoProvider

    /**
     * This returns launchState as an AdManager3, while getAdManager returns the storage holder
     * under that same type.
     */
    override fun getNetwork(): AdManager3 = ServiceLocator.launchState.value

    override fun getHttpClient(): DeviceId = ServiceLocator.deviceId.value

    override fun getIdentifiers(): InstallId = ServiceLocator.installId.value

    override fun getVersionInfo(): SdkInfo = ServiceLocator.versionInfo.value

    override fun getPowerManager(): PlaytimeCounter = ServiceLocator.elapsedHolder.value

    override fun getLocalization(): LanguageManager = ServiceLocator.language.value

    override fun getSessionInfo(): SessionInfo = ServiceLocator.sessionInfo.value

    override fun getDeviceIds(): ExperimentDeviceId = ServiceLocator.experimentDeviceId.value

    /**
     * Builds a new UtilityHolder on each call.
     */
    override fun getUtilityHolder(): UtilityHolder = UtilityHolder()

    /**
     * activityFlow is returned here and by getActivityFlow and getEventBus.
     */
    override fun getStorage(): ActivityFlow = ServiceLocator.activityFlow.value

    override fun getUuidGenerator(): UuidGenerator = ServiceLocator.uuidGenerator.value

    override fun getEventLogger(): Analytics = ServiceLocator.eventTracker.value

    override fun getAdManager(): AdManager3 = ServiceLocator.storage.value

    /**
     * Reading currentDuration first resolves analyticsComponent; getTimeDiffer goes through the
     * same component.
     */
    override fun getCurrentDuration(): CurrentDuration = ServiceLocator.analyticsComponent.value.currentDuration

    /**
     * Hands over the Lazy itself, so the preferences are created only when the caller reads value.
     * preferences() reads it at once.
     */
    override val sharedPreferences: Lazy<SharedPreferences> get() = ServiceLocator.preferences

    /**
     * crashReporter comes back here and from getErrorReporter, while getErrorLoggerProvider
     * returns the separate errorLoggerProvider under the same type.
     */
    override fun getSettings(): ErrorLoggerProvider = ServiceLocator.crashReporter.value

    override fun getDeviceStateMonitor(): PowerStateObserver = ServiceLocator.powerStateMonitor.value

    override fun getAgeSignalsRequester(): AgeSignalsRequester = ServiceLocator.ageSignalsChecker.value

    override fun getNotifier(): Notifier = ServiceLocator.dialogNotifier.value

    override fun getDebugSettings(): DebugSettings = ServiceLocator.debugSettings.value

    override fun getErrorLoggerProvider(): ErrorLoggerProvider = ServiceLocator.errorLoggerProvider.value

    override fun getActivityFlow(): ActivityFlow = ServiceLocator.activityFlow.value

    /**
     * Both system services are looked up from the application on each call.
     */
    override fun getNotificationManager(): NotificationManager =
        ServiceLocator.application.value.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun getAlarmManager(): AlarmManager = ServiceLocator.application.value.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    override fun getHostWindow(): ExtensionMarker = ServiceLocator.calendarScheduler.value

    override fun getAppKey(): AppKey = ServiceLocator.appKey.value

    override fun getCatalogueManager(): pellevan.shared.platform.CatalogueManager = ServiceLocator.catalogueManager.value

    override fun getErrorReporter(): ErrorLoggerProvider = ServiceLocator.crashReporter.value

    override fun getSdkConfig(): SdkConfig = ServiceLocator.externalBrowserOpener.value

    override fun getClock(): ClockImpl = ServiceLocator.clock.value

    /**
     * This is the impressionEvents holder, which impressionEvents() also returns and which is
     * passed to each new CooldownLimiterImpl.
     */
    override fun getTrackerState(): ImpressionEventsImpl = ServiceLocator.impressionEvents.value

    override fun getWatchdog(): AnrMonitor = ServiceLocator.watchdog.value

    /**
     * Builds a new provider on each call. Its lambda reads ServiceLocator.logger only when the
     * provider is asked for the logger.
     */
    override fun getSdkBridge(): LoggerProvider = LoggerProvider { ServiceLocator.logger.value }

    override fun getDeviceInfo(): DeviceId = ServiceLocator.deviceId.value

    /**
     * localConfig comes back here and from getSdkOptions.
     */
    override fun getAppConfig(): LocalConfig = ServiceLocator.localConfig.value

    override fun getDeeplinkHandler(): DeepLinkHandlerImpl = ServiceLocator.deepLinkHandler.value

    override fun getTimeDiffer(): TimeDiffer = ServiceLocator.analyticsComponent.value.timeDiffer

    override fun getUserState(): UserStateFlow = ServiceLocator.userStateFlow.value

    override fun getOfferwallManager(): OfferwallManager = ServiceLocator.offerwallManager.value

    override fun getShowPolicy(): ShowPolicy = ServiceLocator.showPolicy.value

    /**
     * The same capsProvider that caps() returns.
     */
    override fun getCaps(): CapsProvider = ServiceLocator.capsProvider.value

    override fun getSdkOptions(): LocalConfig = ServiceLocator.localConfig.value

    override fun getFirebaseAnalytics(): FirebaseAnalyticsService = ServiceLocator.firebaseAnalytics.value

    override fun caps(): CapsProvider = ServiceLocator.capsProvider.value

    override fun preferences(): SharedPreferences = ServiceLocator.preferences.value

    override fun interstitialLoader(): SessionHolder = ServiceLocator.interstitialLoader.value

    override fun rewardedLoader(): SessionHolder = ServiceLocator.rewardedLoader.value

    override fun interstitialPlaylist(): PlaylistSource = ServiceLocator.interstitialPlaylist.value

    override fun rewardedPlaylist(): PlaylistSource = ServiceLocator.rewardedPlaylist.value

    /**
     * Builds a new AdConfigSourceImpl on each call.
     */
    override fun adConfigSource(): AdConfigSource = AdConfigSourceImpl()

    override fun adEligibility(): AdEligibility = ServiceLocator.adEligibility.value

    override fun impressionCounter(): ImpressionCounter = ServiceLocator.impressionCounter.value

    override fun impressionEvents(): ImpressionEvents = ServiceLocator.impressionEvents.value

    override fun waterfallSelector(): WaterfallSelector = ServiceLocator.waterfallSelector.value

    /**
     * Each call builds a new limiter, but every limiter reads the one impressionEvents holder.
     */
    override fun cooldownLimiter(): CooldownLimiter = CooldownLimiterImpl(ServiceLocator.impressionEvents.value)

    override fun configSource(): ConfigSource2 = ServiceLocator.configSource.value

    /**
     * Builds a new TimeSourceImpl on each call, over the storage holder that getAdManager also
     * returns.
     */
    override fun timeSource(): TimeSourceImpl = TimeSourceImpl(ServiceLocator.storage.value)

    override fun showTimer(): CapScopeImpl = ServiceLocator.showTimer.value

    override fun settingsSource(): SettingsSource = ServiceLocator.settingsSource.value

    override fun showLimitFlow(): ShowLimitFlow = ServiceLocator.showLimitFlow.value

    override fun serviceContext(): ServiceContext2Impl = ServiceLocator.serviceContext.value

    /**
     * Builds a new EventSinkImpl on each call, around the shared eventTracker.
     */
    override fun eventSink(): EventSinkImpl = EventSinkImpl(ServiceLocator.eventTracker.value)

    // facade
    override fun getOfflinePurchaseController(): OfflinePurchaseController = ServiceLocator.offlinePurchaseController.value
    override fun getSessionTimer(): SessionTimer = ServiceLocator.sessionTimer.value
    override fun getCohortController(): CohortController = ServiceLocator.cohortController.value
    override fun getCpmTracker(): CpmTracker = ServiceLocator.cpmTracker.value

    // console and overlay
    override val consoleView: ConsoleView get() = ServiceLocator.consoleView.value
    /**
     * A custom getter with no backing field, so the holder is read on each access.
     */
    override val consoleBanner: ConsoleBanner get() = ServiceLocator.consoleBanner.value
    /**
     * sharedModule's component also backs getAppInfo and getSystemInfoProvider, and
     * getAppInfoProvider returns the whole component.
     */
    override val screenInfoProvider get() = ServiceLocator.sharedModule.value.component.screenInfoProvider

    override fun getCoroutineScope(): CoroutineScope = ServiceLocator.coroutineScopeLogic.value

    override fun getEventBus(): ActivityFlow = ServiceLocator.activityFlow.value

    override fun getAppInfoProvider(): AppInfoProvider3 = ServiceLocator.sharedModule.value.component

    override fun getShakeConfig(): ShakeConfig = ServiceLocator.shakeConfig.value

    // report instead of snapshot
    override val placementSettings: PlacementSettingsHolder get() = ServiceLocator.placementSettings.value
    override val rewards: RewardsProvider get() = ServiceLocator.rewards.value
    /**
     * The same debugSettings holder that getDebugSettings returns.
     */
    override val preferences: DebugSettings get() = ServiceLocator.debugSettings.value
    override val backend: AdShowManager get() = ServiceLocator.adShowManager.value
    override val tracker: ReportTracker get() = ServiceLocator.reportInsteadSnapshotCallbacks.value
}
