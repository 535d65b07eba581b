package pellevan.saykit.core

import android.app.Application
import android.content.SharedPreferences

/**
 * The container of the SDK's parts as its users take it: each user names the small dependency
 * interface it needs (Kotlin users delegate it with `by`, Java users keep it in a field), and this
 * interface extends them. [DefaultAppComponent], created by [ServiceLocator], implements it.
 *
 * Only the dependency interfaces whose getters agree are joined here; others give the same getter
 * name another type (see the README) and stay out until they are reconciled.
 */
interface AppComponent3 :
    Provider,
    DispatcherProvider,
    ContextHolder,
    ContextHolder2,
    ContextSource,
    LocaleDeps,
    CoroutineHost,
    TimeSource2,
    HasAppInfo,
    ClockSource2,
    ServiceLocator4,
    SupportServiceDependencies,
    SupportPageDependencies,
    OpenerDependencies,
    AppUpdateDialogDependencies,
    AppComponent6,
    PowerStateDependencies,
    ThermalStateDependencies,
    CurrentDurationSource,
    AppDependencies,
    NotificationDependencies,
    PlatformComponent,
    CatalogueComponent,
    GooglePlaySubscriptionsDependencies,
    ScopedComponent,
    AdjustTrackerDependencies,
    AdShowDependencies,
    AdLoaderDependencies,
    TouchDelegate,
    SensorDeps,
    ShakeConfigSource,
    ShowDependencies,
    AnrTrackerComponent,
    CoreComponents {

    /** The SDK's preferences. */
    val sharedPreferences: Lazy<SharedPreferences>

    /** The parts that Java users read as fields. */
    companion object {
        @JvmField
        val manifest: ManifestInfo = ManifestInfo(ServiceLocator.application)

        @JvmField
        val adManager: Lazy<AdManager3> = ServiceLocator.storage

        @JvmField
        val application: Lazy<Application> = ServiceLocator.application

        @JvmField
        val coroutineContexts: Lazy<CoroutineContexts> = ServiceLocator.coroutineContexts
    }

    // console and overlay
    val consoleView: ConsoleView
    val consoleBanner: ConsoleBanner
    val screenInfoProvider: pellevan.shared.platform.info.ScreenInfoProvider
}
