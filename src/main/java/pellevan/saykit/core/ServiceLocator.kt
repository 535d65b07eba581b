package pellevan.saykit.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.room.Room
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import pellevan.saykit.analytics.AnalyticsDependenciesImpl
import pellevan.saykit.platform.CrashReporter
import pellevan.saykit.platform.CrashlyticsReporter
import pellevan.saykit.feature.notification.db.NotificationDatabase
import pellevan.shared.common.CurrentDateTime
import pellevan.shared.common.UuidGenerator
import pellevan.shared.manager.DeviceIdManager
import pellevan.shared.platform.CurrentDuration
import pellevan.shared.platform.info.RamInfoProvider

/**
 * Creates each part of the SDK once, when it is first asked for. The SDK's content provider hands
 * it the application at app start ([init]).
 */
object ServiceLocator {
    private lateinit var app: Application

    private var callbacksRegistered = false

    @JvmField
    val application: Lazy<Application> = lazy { app }

    @JvmField
    val logger: Lazy<Logger> = lazy {
        LogSink(application.value.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
    }

    @JvmField
    val coroutineContexts: Lazy<CoroutineContexts> = lazy { CoroutineContextsImpl() }

    @JvmField
    val coroutineScopeLogic: Lazy<CoroutineScope> = lazy {
        CoroutineScope(SupervisorJob() + (coroutineContexts.value as CoroutineContextsImpl).logic.value)
    }

    @JvmField
    val initializer: Lazy<InitializerImpl> = lazy { InitializerImpl(logger.value as LogSink, remoteConfigManager) }

    @JvmField
    val activityFlow: Lazy<ActivityFlow> = lazy { ActivityHolderImpl() }

    @JvmField
    val sharedModule: Lazy<SharedModule> = lazy { SharedModule(application.value) }

    /** The container that the SDK's parts take ([AppComponent3]). */
    @JvmField
    val appComponent: Lazy<DefaultAppComponent> = lazy { DefaultAppComponent() }

    // --- Remote config: app key, config URL, config folder, download and store. ---

    @JvmField
    val gson: Lazy<Gson> = lazy { Gson() }

    @JvmField
    val appKey: Lazy<AppKey> = lazy { StringAppKey(application.value.packageName) }

    @JvmField
    val accountStore: Lazy<AccountStore> = lazy { DefaultAccountStore() }

    @JvmField
    val httpUrlProvider: Lazy<HttpUrlProvider> = lazy {
        HttpUrlProvider(object : ServiceGraph {
            override fun getAppKey(): AppKey = ServiceLocator.appKey.value
            override fun getAccountStore(): AccountStore = ServiceLocator.accountStore.value
        })
    }

    @JvmField
    val storageDirs: Lazy<StorageDirs> = lazy { StorageDirsImpl(application.value) }

    @JvmField
    val directories: Lazy<DirectoriesImpl> = lazy { DirectoriesImpl(DirectoryProvider { storageDirs.value }) }

    @JvmField
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    @JvmField
    val remoteConfigManager: Lazy<RemoteConfigManager> = lazy {
        RemoteConfigManagerImpl(
            httpUrlProvider.value,
            httpClient.value,
            directories.value,
            sharedModule.value.component.appInfo.version.name,
            coroutineScopeLogic.value,
            logger.value as LogSink,
            commonParams.value,
        )
    }

    /** The config-backed settings that the SDK's parts cast to the config store (`ClickTracker`). */
    @JvmField
    val debugSettings: Lazy<RemoteConfigStore> = lazy { RemoteConfigStore }

    // --- End of remote config. ---

    // --- Ads: SayKit.Ads forwards every call to this AdManager. The ad config feed is the
    // code's own, on the host that ServerHost's setting gives.
    @JvmField
    val ads: Lazy<pellevan.saykit.feature.ad.AdManager> = lazy {
        val app = application.value
        pellevan.saykit.feature.ad.AdManager(
            app,
            pellevan.saykit.feature.ad.AdSettings(
                configUrl = ServerHost.redirect(pellevan.saykit.feature.ad.AdSettings().configUrl.toHttpUrl()).toString(),
                loggingEnabled = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            ),
        )
    }
    // --- end Ads

    // ---- Game analytics ----

    /**
     * The host that events are posted to. The code names none of its own; the host setting of
     * [ServerHost] (or a test) points it at a server such as the one in `stubs/`.
     */
    @JvmField
    @Volatile
    var eventsHost: String = System.getProperty(ServerHost.PROPERTY).orEmpty()

    /** The batching settings of the remote config (its `runtime` part). */
    @JvmField
    @Volatile
    var analyticsBatchConfig: AnalyticsConfigSource = AnalyticsConfigSource {
        RemoteConfigStore.config.params.let {
            AnalyticsBatchConfig(
                it.analyticsBatchSize,
                it.analyticsBatchMaxKbytes,
                it.analyticsEventsTriggerCount,
                it.analyticsTimerInterval,
                it.analyticsBatchDelay,
            )
        }
    }

    @JvmField
    val analyticsComponent: Lazy<AnalyticsDependenciesImpl> = lazy {
        AnalyticsDependenciesImpl(
            application.value,
            logger.value as LogSink,
            coroutineContexts.value as CoroutineContextsImpl,
            coroutineScopeLogic.value,
            { analyticsBatchConfig.current() },
            { eventsHost },
            { storage.value.level },
            { commonParams.value },
        )
    }

    @JvmField
    val eventTracker: Lazy<Analytics> = lazy { analyticsComponent.value.tracker.value }

    @JvmField
    val eventsHandler: Lazy<AnalyticsEventsHandler> = lazy { analyticsComponent.value.handler.value }

    /** When the SDK started (the provider's start), to tell how long the game took to load. */
    internal val startedAt = CurrentDuration().value

    @JvmField
    val preferences: Lazy<SharedPreferences> = lazy {
        application.value.getSharedPreferences("pellevan.saykit", Context.MODE_PRIVATE)
    }

    @JvmField
    val storage: Lazy<StorageImpl> = lazy { StorageImpl(preferences.value) }

    @JvmField
    val elapsedHolder: Lazy<ElapsedHolderImpl> = lazy { ElapsedHolderImpl(analyticsComponent.value.currentDuration) }

    @JvmField
    val chunkTracker: Lazy<ChunkTrackerImpl> = lazy {
        val notifier = LevelStartNotifier(LevelStartNotifier.Dependencies(logger.value))
        ChunkTrackerImpl(
            ChunkTrackerDependencies(
                chunkState = ChunkState(ChunkState.Owner(ChunkPreferences(preferences.value), elapsedHolder.value)),
                eventTracker = eventTracker.value,
                levelTimer = LevelTimer(LevelTimer.Dependencies(storage.value, elapsedHolder.value)),
                levelStartNotifier = notifier,
                scheduler = notifier,
                jsonCodec = JsonCodec(JsonCodec.Dependencies(gson.value)),
                logger = logger.value,
            )
        )
    }

    @JvmField
    val hardCurrency: Lazy<CurrencyTrackerImpl> = lazy { CurrencyTrackerImpl(preferences.value, eventTracker.value) }

    @JvmField
    val ramInfoHelper: Lazy<RamInfoHelperImpl> = lazy {
        val provider = RamInfoProvider(application.value)
        RamInfoHelperImpl(RamInfoHolder { provider })
    }

    @JvmField
    val memoryTracker: Lazy<MemoryTracker> = lazy { MemoryTracker(ramInfoHelper.value, eventTracker.value) }

    @JvmField
    val appLoadTracker: Lazy<AppLoadTrackerImpl> = lazy {
        AppLoadTrackerImpl(AppLoadTrackerImpl.Component(analyticsComponent.value.timeDiffer), startedAt)
    }

    // ---- end of game analytics ----

    // ---- Common params: the common block of the config request and of the events ----

    @JvmField
    val deviceIdManager: Lazy<DeviceIdManager> = lazy { DeviceIdManager() }

    @JvmField
    val deviceId: Lazy<DeviceIdImpl> = lazy { DeviceIdImpl(preferences.value, deviceIdManager.value, logger.value as LogSink) }

    @JvmField
    val experimentDeviceId: Lazy<ExperimentDeviceIdImpl> = lazy { ExperimentDeviceIdImpl(preferences.value) }

    @JvmField
    val installId: Lazy<InstallIdImpl> = lazy { InstallIdImpl(preferences.value) }

    @JvmField
    val language: Lazy<LanguageHolder> = lazy { languageManager.value }

    @JvmField
    val currentDateTime: Lazy<CurrentDateTime> = lazy { CurrentDateTime() }

    @JvmField
    val sessionInfo: Lazy<SessionInfoImpl> = lazy { SessionInfoImpl() }

    @JvmField
    val installReferrer: Lazy<InstallReferrerImpl> = lazy {
        InstallReferrerImpl(application.value, preferences.value, logger.value as LogSink)
    }

    @JvmField
    val launchState: Lazy<LaunchState> = lazy { LaunchState(storage.value) }

    @JvmField
    val versionInfo: Lazy<VersionInfo> = lazy { VersionInfo(appComponent.value) }

    @JvmField
    val commonParams: Lazy<CommonParams> = lazy { CommonParams(appComponent.value) }

    // ---- end of common params ----

    // --- Identity, runtime info and trackers ---

    @JvmField
    val playerId: Lazy<PlayerIdStore> = lazy {
        PlayerIdStore(object : PlayerIdSource {
            override val logger = ServiceLocator.logger.value as LogSink
            override val settings = storage.value
            override val tracker = eventTracker.value
        })
    }

    @JvmField
    val realmParams: Lazy<RealmParams2> = lazy { RealmParams2(appComponent.value) }

    /** The Firebase user id that the game sets, kept in the analytics preferences. */
    @JvmField
    val firebaseUID: Lazy<StringPreference> = lazy { StringPreference(preferences.value, "firebase_uid") }

    @JvmField
    val externalData: Lazy<ExternalDataHolderImpl> = lazy { ExternalDataHolderImpl() }

    @JvmField
    val gameContext: Lazy<GameContextHolderImpl> = lazy { GameContextHolderImpl(preferences.value) }

    @JvmField
    val sessionIdProvider: Lazy<SessionIdProviderImpl> = sessionInfo

    @JvmField
    val advertisingId: Lazy<AdvertisingIdImpl> = installId

    @JvmField
    val sdkInfo: Lazy<SdkInfoImpl> = versionInfo

    @JvmField
    val appVersionWithSegment: Lazy<AppVersionWithSegmentImpl> = lazy { AppVersionProvider(appComponent.value) }

    @JvmField
    val crashReporter: Lazy<CrashReporter> = lazy { CrashlyticsReporter() }

    @JvmField
    val firebaseAnalytics: Lazy<FirebaseTracker> = lazy { FirebaseTracker(appComponent.value) }

    @JvmField
    val powerStateMonitor: Lazy<PowerStateMonitor> = lazy { PowerStateMonitor(appComponent.value) }

    /** Reports the thermal state and the power-save mode as events once the init starts it. */
    @JvmField
    val powerTracker: Lazy<PowerTrackerImpl> = lazy { ThermalStateTracker(appComponent.value) }

    // --- end of identity, runtime info and trackers ---

    // --- Older ad API ---

    /** The last show of each ad type, in this run and across runs, that the ad caps count from. */
    val capsProvider: Lazy<ShowLimitStore> = lazy { ShowLimitStore(appComponent.value) }

    /** Decides whether a placement may show an ad, from the config's placements and ad groups and the caps. */
    val showPolicy: Lazy<PlacementShowPolicy> = lazy { PlacementShowPolicy(AppComponentsImpl()) }

    /** How long ago the app was installed, for the smart interstitial caps. */
    val installTimeTracker: Lazy<InstallTimeTracker> = lazy { InstallTimeTracker(application.value) }

    fun init(application: Application) {
        app = application
        registerActivityLifecycleCallbacks(application)
    }

    @Synchronized
    fun registerActivityLifecycleCallbacks(application: Application) {
        if (callbacksRegistered) return
        callbacksRegistered = true
        application.registerActivityLifecycleCallbacks(activityFlow.value as ActivityHolderImpl)
    }

    // --- Localization and language ---

    @JvmField
    val systemLanguage: Lazy<SystemLanguageProvider> = lazy { SystemLanguageProvider(appComponent.value) }

    @JvmField
    val languageManager: Lazy<LanguageManagerImpl> = lazy {
        LanguageManagerImpl(LanguageManagerImpl.Dependencies(preferences.value, systemLanguage.value))
    }

    @JvmField
    val localization: Lazy<LocalizationImpl> = lazy {
        LocalizationImpl(LocalizationImpl.Dependencies(languageManager.value, directories.value, gson.value))
    }

    @JvmField
    val privacyPolicy: Lazy<PrivacyPolicyImpl> = lazy { PrivacyPolicyImpl(PrivacyPolicyImpl.Dependencies(languageManager.value)) }

    // --- Rate app, deep links, live server requests ---

    @JvmField
    val reviewManager: Lazy<ReviewManager> = lazy { ReviewManagerFactory.create(application.value) }

    @JvmField
    val rateAppState: Lazy<RateAppManagerImpl> = lazy {
        RateAppManagerImpl(
            RateAppManagerImpl.Dependencies(
                storage.value,
                eventTracker.value,
                coroutineScopeLogic.value,
                coroutineContexts.value as CoroutineContextsImpl,
                activityFlow.value,
                reviewManager,
                logger.value as LogSink,
            )
        )
    }

    @JvmField
    val deepLinkHandler: Lazy<DeepLinkHandlerImpl> = lazy {
        DeepLinkHandlerImpl(DeepLinkHandlerImpl.Dependencies(logger.value as LogSink))
    }

    @JvmField
    val liveRequestsManager: Lazy<LiveRequestsManagerImpl> = lazy {
        LiveRequestsManagerImpl(
            LiveRequestsManagerImpl.Dependencies(eventTracker.value, appComponent.value, httpClient.value, logger.value as LogSink)
        )
    }

    @JvmField
    val uuidGenerator: Lazy<UuidGenerator> = lazy { UuidGenerator() }

    @JvmField
    val supportCallbackHolder: Lazy<SupportCallbackHolder> = lazy { SupportCallbackHolder(appComponent.value) }

    @JvmField
    val appUpdateManager: Lazy<AppUpdateManager> = lazy {
        val opener = externalBrowserOpener.value
        val dialog = AppUpdateDialog(appComponent.value)
        val links = StoreLinks(appComponent.value)
        AppUpdateManager(object : AppUpdateManager.Host {
            override fun getLogger(): Logger = logger.value
            override fun getAnalytics(): Analytics = eventTracker.value
            override fun getStoreLinks(): StoreLinksProvider = links
            override fun getSdkConfig(): SdkConfig = opener
            override fun getUpdateService(): UpdateServiceApi = BrowserUpdateService(opener)
            override fun getDialog(): AppUpdateDialog = dialog
            override fun getContext(): Context = application.value
        })
    }

    @JvmField
    val supportPageOpener: Lazy<SupportPageOpenerImpl> = lazy {
        SupportPageOpenerImpl(
            SupportPageOpenerImpl.Dependencies(uuidGenerator.value, coroutineScopeLogic.value, supportCallbackHolder.value)
        )
    }

    // --- Premium, quiet mode and the offerwall ---

    @JvmField
    val userStateFlow: Lazy<UserStateFlow> = lazy {
        PremiumManagerImpl(PremiumManagerImpl.Dependencies(storage.value, eventTracker.value))
    }

    @JvmField
    val quietModeState: Lazy<QuietModeImpl> = lazy { QuietModeImpl() }

    @JvmField
    val offerwallContext: Lazy<OfferwallContext> = lazy {
        object : OfferwallContext {
            override val logger: Logger get() = ServiceLocator.logger.value
            override val eventTracker: Analytics get() = ServiceLocator.eventTracker.value
            override val configProvider = RemoteConfigStore
            override val errorLogger = ErrorLoggerProvider { (logger as LogSink).error("[Offerwall]", it) }
            override val activityFlow: ActivityFlow get() = ServiceLocator.activityFlow.value
            override val context: Context get() = application.value
            override val coroutineScope: CoroutineScope get() = coroutineScopeLogic.value
            override val sessionSource: OfferwallSessionSource =
                OfferwallSessionSourceImpl(OfferwallSessionSourceImpl.Components(coroutineScopeLogic.value))
        }
    }

    @JvmField
    val offerwallManager: Lazy<OfferwallManager> = lazy { OfferwallManagerImpl(offerwallContext.value) }

    // --- Login: SayKit.SayLogin's manager, its login dialog's parts, the sign-in service's client ---

    @JvmField
    val loginSettings: Lazy<LoginSettings> = lazy { LoginSettings { System.getProperty(ServerHost.PROPERTY).orEmpty() } }

    @JvmField
    val authService: Lazy<AuthService> = lazy {
        AuthService(httpClient.value, loginSettings.value, (coroutineContexts.value as CoroutineContextsImpl).ioDispatcher.value)
    }

    @JvmField
    val sayLoginManager: Lazy<SayLoginManager> = lazy {
        LoginManagerImpl(
            LoginManagerImpl.Dependencies(
                coroutineScopeLogic.value,
                (coroutineContexts.value as CoroutineContextsImpl).main.value,
                activityFlow.value,
                loginSettings.value,
                authService.value,
                logger.value,
                eventTracker.value,
            )
        )
    }

    @JvmField
    val loginRouter: Lazy<LoginRouter> = lazy { LoginRouterImpl(appComponent.value, sayLoginManager.value as LoginManagerImpl) }

    @JvmField
    val loginTracker: EmptyMarker2 = EmptyMarker2 { name, activeDurationS, reason ->
        eventTracker.value.track(name, value1 = activeDurationS, extra1 = reason)
    }

    /** The login page's `onClose`. */
    internal val userCloseAction: suspend (LoginDialog) -> Unit = { UserCloseAction(it).run() }

    /** The login page's `onLoggedIn`: the sign-in service's answer to the auth code ends the login. */
    internal val webLoginAction: suspend (LoginDialog, String) -> Unit = { dialog, authCode ->
        dialog.viewModel.onWebLoggedIn(authService.value.authorize(authCode))
        if (dialog.viewModel.authId != null) dialog.dismiss()
    }

    // --- Consent and age signals ---

    @JvmField
    val consentManager: Lazy<ConsentManager> = lazy {
        ConsentManagerImpl(activityFlow.value, coroutineScopeLogic.value, consentGranter.value, logger.value as LogSink)
    }

    @JvmField
    val consentGranter: Lazy<ConsentGranter> = lazy { ConsentGranter({ logger.value }, listOf(AppLovinConsentModule())) }

    @JvmField
    val errorLoggerProvider: Lazy<ErrorLoggerProvider> = crashReporter

    @JvmField
    val dialogNotifier: Lazy<DialogNotifier> = lazy { DialogNotifier(activityFlow.value) }

    @JvmField
    val ageSignalsChecker: Lazy<AgeSignalsChecker> = lazy { AgeSignalsChecker(appComponent.value) }

    @JvmField
    val ageManager: Lazy<AgeManager> = lazy { AgeManager(appComponent.value) }

    // --- Local notifications: requests stored in the notifications database, one alarm for the earliest ---

    @JvmField
    internal val calendarScheduler: Lazy<CalendarScheduler> = lazy { CalendarScheduler() }

    @JvmField
    val notificationDatabase: Lazy<NotificationDatabase> = lazy {
        Room.databaseBuilder(application.value, NotificationDatabase::class.java, "saykit_notifications").build()
    }

    @JvmField
    internal val notificationCenter: Lazy<NotificationCenter> = lazy {
        val component = appComponent.value
        NotificationCenter(
            NotificationCenter.Dependencies(
                logger.value,
                eventTracker.value,
                gson.value,
                notificationDatabase.value.notificationDao(),
                NotificationPresenter(component),
                NotificationAlarmScheduler(component),
                NotificationTriggerValidator(component),
                calendarScheduler.value,
                lazy { FirebaseMessaging.getInstance() },
                { uri, isPending -> deepLinkHandler.value.handleUri(uri, isPending) },
            )
        )
    }

    // --- end of local notifications ---
    // --- Catalogue and offline promo ads ---

    /** The promo ad service's catalogue, which the catalogue service loads its ads from. */
    val catalogueManager: Lazy<pellevan.shared.platform.CatalogueManager> = lazy { pellevan.saypromo.SayPromoCatalogue() }

    val catalogueService: Lazy<CatalogueServiceImpl> = lazy {
        CatalogueServiceImpl(CatalogueContextDelegate(appComponent.value), activityFlow.value, eventTracker.value, logger.value as LogSink)
    }

    val catalogueServices: CatalogueServices = object : CatalogueServices {
        override fun catalogue(): ServiceHolder = sayCatalogueManager.value

        override fun catalogueService(): CatalogueServiceImpl = catalogueService.value
    }

    /** SayKit.NonPublic.SayCatalogue's manager; the catalogue's address is the host setting's `/catalogue`. */
    val sayCatalogueManager: Lazy<ServiceHolder> = lazy {
        val host = System.getProperty(ServerHost.PROPERTY)?.toHttpUrlOrNull()
        ServiceHolder(catalogueServices, host?.resolve("/catalogue"), false)
    }

    /** The promo ad service's offline creatives. */
    val sayPromoOffline: Lazy<pellevan.saypromo.SayPromoOffline> = lazy { pellevan.saypromo.SayPromoOffline() }

    /** Nothing in the code holds the offline ads back yet. */
    val adsBlockState: Lazy<AdsBlockState> = lazy {
        object : AdsBlockState {
            override val state = kotlinx.coroutines.flow.MutableStateFlow(AdsBlockState.Status(false))
        }
    }

    /** Shows the promo service's offline ads in place of network ads. */
    internal val offlineAdController: Lazy<OfflineAdController> = lazy {
        OfflineAdController(object : OfflineDependencies {
            override val scope: CoroutineScope get() = coroutineScopeLogic.value
            override val offline get() = sayPromoOffline.value
            override val activityTracker get() = activityFlow.value
            override val currentDuration: CurrentDuration get() = analyticsComponent.value.currentDuration
            override val analytics get() = eventTracker.value
            override val logger get() = ServiceLocator.logger.value as LogSink
            override val remoteConfig get() = adsBlockState.value
            override val timeDiffer get() = analyticsComponent.value.timeDiffer
        }).also { it.ready = offlineAdsReady.value }
    }
    // --- Debug menu and SayKit.Debug ---

    @JvmField
    val localConfig: Lazy<LocalConfig> = lazy { LocalConfigImpl(logger.value as LogSink) }
    // --- Purchases: Play Billing, purchase confirmation and the game's purchase requests ---

    @JvmField
    val billingDatabase: Lazy<pellevan.saykit.feature.purchase.data.db.BillingDatabase> = lazy {
        androidx.room.Room.databaseBuilder(
            application.value,
            pellevan.saykit.feature.purchase.data.db.BillingDatabase::class.java,
            "pellevan.saykit.billing",
        ).addMigrations(*pellevan.saykit.feature.purchase.data.db.BillingDatabase.MIGRATIONS).build()
    }

    @JvmField
    val billingManager: Lazy<BillingManagerImpl> = lazy {
        BillingManagerImpl(
            BillingDependencies(
                application.value,
                logger.value,
                gson.value,
                coroutineScopeLogic.value,
                activityFlow.value,
                eventTracker,
                remoteConfigManager,
                billingDatabase,
                (coroutineContexts.value as CoroutineContextsImpl).ioDispatcher.value,
            ) { initializer.value.config },
        )
    }

    @JvmField
    val billingRequestHandler: Lazy<BillingRequestHandler> = lazy { BillingRequestHandlerImpl(billingManager.value) }

    @JvmField
    val billingTracker: Lazy<BillingTracker> = lazy { BillingTrackerImpl(eventTracker) }

    /** The SayPay payment pages' service ([PurchaseUrlHandler]). */
    @JvmField
    val purchaseService: Lazy<BillingRequestHandlerImpl> = lazy { billingRequestHandler.value as BillingRequestHandlerImpl }

    @JvmField
    val externalBrowserOpener: Lazy<ExternalBrowserOpener> = lazy { ExternalBrowserOpener(appComponent.value) }

    @JvmField
    val googlePlaySubscriptions: Lazy<GooglePlaySubscriptions> = lazy { GooglePlaySubscriptions2(appComponent.value) }

    @JvmField
    val webShopReturnMonitor: Lazy<WebShopReturnMonitor> = lazy {
        WebShopReturnMonitor(WebShopReturnMonitor.Host(logger.value, coroutineScopeLogic.value)).also { monitor ->
            application.value.registerActivityLifecycleCallbacks(monitor)
            coroutineScopeLogic.value.launch {
                monitor.events.collect { if (billingManager.value.enabled) billingManager.value.retryFailed() }
            }
        }
    }

    // --- Trackers: Facebook, Adjust, ANR watchdog ---

    /** Registers the Facebook SDK with the app, where the game's manifest gives its app id and client token. */
    val flavorModule = FlavorModule { com.facebook.FacebookSdk.sdkInitialize(application.value) }

    val facebookLogger: FacebookLogger by lazy { FacebookLogger(com.facebook.appevents.AppEventsLogger.newLogger(application.value)) }

    /** Pings Facebook once, when first asked for. */
    val facebookSdk: Lazy<FacebookTracker> = lazy { FacebookTracker.pingFacebook(); FacebookTracker }

    /** Hands each ad's paid revenue on to Facebook ([PlaytimeReporter]). */
    val playtimeReporter: Lazy<PlaytimeReporterApi> = lazy { PlaytimeReporter() }

    val clock: Lazy<ClockImpl> = lazy { ClockImpl(appComponent.value) }

    /** Started with the game's Adjust app token ([AdjustTracker.initialize]). */
    val adjustTracker: Lazy<AdjustTracker> = lazy { AdjustTracker(appComponent.value) }

    /** Reports main-thread stalls: the watchdog that [AnrTracker] starts. */
    val watchdog: Lazy<AnrMonitor> = lazy { AnrMonitor() }

    /** Watches the main thread by the config's ANR values ([AdsPolicyUpdater]) and reports stalls. */
    @JvmField
    val anrTracker: Lazy<AnrTracker> = lazy { AnrTracker(appComponent.value) }
    // --- Debug menu ---

    /** The current time that the debug menu's ads screen shows. */
    @JvmField
    val timeRepository: Lazy<TimeRepository> = lazy { TimeRepository() }

    /** The payment environments chosen on the debug menu's billing environment screen. */
    @JvmField
    val billingEnvironmentStore: Lazy<BillingEnvironmentStore> = lazy { BillingEnvironmentStore(preferences.value) }

    // --- Older ad API: show manager ---

    /** Shows the interstitials ("snapshots") and rewarded ads ("reports") of the older ad API. */
    @JvmField
    val adShowManager: Lazy<AdShowManager> = lazy { AdShowManager(appComponent.value) }

    /** Loads the interstitials of the config's ad units through AppLovin MAX. */
    @JvmField
    val interstitialLoader: Lazy<AdLoadController> = lazy { AdLoadController(AdType.Interstitial, appComponent.value) }

    /** Loads the rewarded ads of the config's ad units through AppLovin MAX. */
    @JvmField
    val rewardedLoader: Lazy<AdLoadController> = lazy { AdLoadController(AdType.Rewarded, appComponent.value) }

    val interstitialPlaylist: Lazy<PlaylistSourceImpl> = lazy {
        PlaylistSourceImpl(interstitialLoader.value, appComponent.value, activityFlow.value, adShowManager)
    }

    val rewardedPlaylist: Lazy<PlaylistSourceImpl> = lazy {
        PlaylistSourceImpl(rewardedLoader.value, appComponent.value, activityFlow.value, adShowManager)
    }

    val adEligibility: Lazy<AdEligibilityImpl> = lazy { AdEligibilityImpl() }

    val impressionCounter: Lazy<ImpressionCounterImpl> = lazy { ImpressionCounterImpl(appComponent.value) }

    val impressionEvents: Lazy<ImpressionEventsImpl> = lazy { ImpressionEventsImpl() }

    val waterfallSelector: Lazy<WaterfallSelectorImpl> = lazy { WaterfallSelectorImpl() }

    val configSource: Lazy<ConfigSource2Impl> = lazy { ConfigSource2Impl() }

    val showTimer: Lazy<CapScopeImpl> = lazy { CapScopeImpl(appComponent.value) }

    val settingsSource: Lazy<SettingsSourceImpl> = lazy { SettingsSourceImpl() }

    val showLimitFlow: Lazy<ShowLimitFlowImpl> = lazy { ShowLimitFlowImpl() }

    val serviceContext: Lazy<ServiceContext2Impl> = lazy { ServiceContext2Impl() }

    // --- Older ad API: facade ---

    /** The offline purchase offer that the ad shows hand to the game. */
    val offlinePurchaseController: Lazy<OfflinePurchaseController> = lazy { OfflinePurchaseController() }

    val reportInsteadSnapshotCallbacks: Lazy<ReportInsteadSnapshotCallbacks> = lazy { ReportInsteadSnapshotHolder(appComponent.value) }

    /** The report-instead-snapshot settings that the ad session sets. */
    val placementSettings: Lazy<PlacementSettingsHolder> = lazy { PlacementSettingsHolder() }

    val rewards: Lazy<RewardsManager> = lazy { RewardsManager(logger.value) }

    val adSessionConfig: Lazy<AdSessionConfig> = lazy { AdSessionConfig() }

    val cohortController: Lazy<CohortController> = lazy { CohortController() }

    val sessionTimer: Lazy<SessionTimer> = lazy { SessionTimer(appComponent.value) }

    val cpmTracker: Lazy<CpmTracker> = lazy { CpmTracker() }

    internal val adManager4: Lazy<AdManager4> = lazy {
        AdManager4(adShowManager, console, overlayManager, lazy { ReportInsteadSnapshotController(appComponent.value) },
            reportInsteadSnapshotCallbacks.value, AdApiConfig(userStateFlow.value, quietModeState.value),
            logger.value, eventTracker.value, coroutineScopeLogic.value, activityFlow.value, adSessionConfig.value, AdEventSession())
    }

    /** The older ad API's facade (`SayKit`'s `adManager`); [InitializerImpl] starts its session. */
    internal val adManager: Lazy<AdFacadeImpl> = lazy { AdsManager(AppComponentsImpl(), adManager4.value) }

    // --- Older ad API: console and overlay ---
    /** The console's background container over the game's activity, where its banner shows. */
    @JvmField
    val consoleView: Lazy<ConsoleView> = lazy { ConsoleView(appComponent.value) }

    /** The console's banner, loaded through AppLovin MAX. */
    @JvmField
    val consoleBanner: Lazy<ConsoleBanner> = lazy { ConsoleBanner(appComponent.value) }

    @JvmField
    val console: Lazy<ConsoleController> = lazy { ConsoleController(appComponent.value) }

    /** The overlay (in-play ad); created, it starts loading the remote config's in-play unit. */
    @JvmField
    val overlayManager: Lazy<OverlayManager> = lazy {
        val dependencies = OverlayManager.Dependencies(OverlayController(appComponent.value), userStateFlow.value, quietModeState.value)
        OverlayManager(dependencies).also { coroutineScopeLogic.value.launch { it.load() } }
    }

    // --- Debug menu triggers ---

    /** Whether a shake opens the debug menu (the init config's "shake" trigger). */
    val shakeConfig: Lazy<ShakeConfig> = lazy { ShakeConfig() }

    /** The debug config server's client: its config versions, and binding one to this device. */
    val bindConfigManager: Lazy<BindConfigManager> = lazy {
        val api = DebugConfigApi(
            DebugConfigApi.Dependencies(
                logger.value, appKey.value as StringAppKey, sharedModule.value.component.appInfo, deviceId.value,
                installId.value, versionInfo.value, language.value, coroutineContexts.value as CoroutineContextsImpl,
                gson.value, remoteConfigManager.value as RemoteConfigManagerImpl, httpClient.value,
            )
        )
        BindConfigManager(BindConfigManager.Core(logger.value, api, remoteConfigManager.value as RemoteConfigManagerImpl))
    }

    // --- Offline fallback and show timer ---

    /**
     * Lets the offline ads be offered. The cool-down that holds them back after the player was
     * online (`RetryManager`, `PreferenceStore`) is another version's part and stays out.
     */
    val offlineAdsReady: Lazy<Toggleable> = lazy {
        object : Toggleable {
            override fun isActive() = true

            override suspend fun update(): Any = Unit
        }
    }
}
