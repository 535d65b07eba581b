package pellevan.saykit.core

import pellevan.shared.common.TimeDiffer
import pellevan.shared.platform.CurrentDuration

/** The parts of [ServiceLocator] that the ad show policy takes through [AppComponents2]. */
class AppComponentsImpl : AppComponents2 {
    /** The flags that switch the ad features on; the remote config lists none yet, so all are off. */
    val featureFlags = FeatureFlags(emptySet())

    /** The offline ad mode of the config (`offline_ad_config`, not read yet): some modes replace a placement by an offer. */
    val adMode = OfflineAdMode.Disabled

    val components: AppComponentsImpl get() = this

    override fun getAppStatus(): LocalConfig = ServiceLocator.localConfig.value

    override fun getStorage(): LoginManagerImpl = ServiceLocator.sayLoginManager.value as LoginManagerImpl

    override fun getLogger(): LogSink = ServiceLocator.logger.value as LogSink

    override fun getAnalytics(): Analytics = ServiceLocator.eventTracker.value

    override fun getSessionInfo(): AppComponentsImpl = this

    override fun getConfigProvider(): DebugSettings = ServiceLocator.debugSettings.value

    override fun getCurrentDuration(): CurrentDuration = ServiceLocator.analyticsComponent.value.currentDuration

    override fun getTimeDiffer(): TimeDiffer = ServiceLocator.analyticsComponent.value.timeDiffer

    override fun getAdManager(): StorageImpl = ServiceLocator.storage.value

    override fun getCapsProvider(): CapsProvider = ServiceLocator.capsProvider.value

    override fun getRemoteConfig(): InstallTimeTracker = ServiceLocator.installTimeTracker.value

    override fun getAdConfig(): Analytics = ServiceLocator.eventTracker.value
}
