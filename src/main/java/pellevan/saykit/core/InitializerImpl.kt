package pellevan.saykit.core

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback

/**
 * Runs SayKit's init once, step by step, and reports each state it reaches to
 * [stateChangedCallback].
 */
class InitializerImpl(
    private val logger: LogSink,
    private val remoteConfigManager: Lazy<RemoteConfigManager>,
) {
    private val mutex = Mutex()

    @Volatile
    var state: SayKitInitState = SayKitInitState.NotStarted
        private set

    var stateChangedCallback: SayKitInitStateChangedCallback? = null

    /** What the game passed to init, once it has started. */
    var config: SayKitConfig? = null
        private set

    var environmentParams: String? = null
        private set

    var rawConfigJson: String? = null
        private set

    suspend fun initIfNeeded(config: SayKitConfig, environmentParams: String?, rawConfigJson: String?) {
        mutex.withLock {
            if (state != SayKitInitState.NotStarted) return
            this.config = config
            this.environmentParams = environmentParams
            this.rawConfigJson = rawConfigJson
            moveTo(SayKitInitState.Started)
            (remoteConfigManager.value as RemoteConfigManagerImpl).loadConfig()
            // Checks the age signals once there is a config, where its age guard is on.
            ServiceLocator.ageManager.value.observeStatus()
            ConfigStatusHolder.statusFlow.value = RemoteConfigStore.config.params
            // Asks for the user's GDPR consent where the config enables GDPR.
            (ServiceLocator.consentManager.value as ConsentManagerImpl).requestConsentIfNeeded()
            // Starts the game analytics: stored events go out in batches from now on.
            ServiceLocator.eventsHandler.value.init()
            // Starts Facebook (the game's manifest gives its app id): its events go through from now on.
            ServiceLocator.facebookSdk.value
            // Starts the ANR watchdog where the config turns it on.
            AdsPolicyUpdater.refreshAdPolicy()
            startService(ServiceLocator.sayCatalogueManager.value)
            ServiceLocator.coroutineScopeLogic.value.launch {
                val offlineAds = ServiceLocator.offlineAdController.value
                OfflineSyncCoroutine(RemoteConfigStore.config.offlineConfig ?: AdOfflineConfig(), offlineAds).invoke()
            }
            ServiceLocator.coroutineScopeLogic.value.launch {
                (ServiceLocator.offerwallManager.value as OfferwallManagerImpl).initialize()
            }
            SessionConfigHolder.config = config
            ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.adManager.value.initialize() }
            ServiceLocator.powerTracker.value.observe()
            ServiceLocator.coroutineScopeLogic.value.launch { ServiceLocator.appUpdateManager.value.showIfNeeded() }
            ServiceLocator.sharedModule.value.debugMenu.value.installTriggers(config.debugMenuTriggers)
            moveTo(SayKitInitState.Done)
            ServiceLocator.deepLinkHandler.value.releasePending()
        }
    }

    private fun moveTo(newState: SayKitInitState) {
        state = newState
        logger.log("[Initializer] state=$newState")
        stateChangedCallback?.invoke(newState)
    }
}
