package pellevan.saykit.core

import android.app.Application
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import pellevan.saykit.analytics.AnalyticsDependenciesImpl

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
    val initializer: Lazy<InitializerImpl> = lazy { InitializerImpl(logger.value as LogSink) }

    @JvmField
    val activityFlow: Lazy<ActivityHolderImpl> = lazy { ActivityHolderImpl() }

    // ---- Game analytics (issue 5) ----

    /**
     * The host that events are posted to. The code names none of its own; the system property
     * `pellevan.saykit.eventsHost` (or a test) points it at a server such as the one in `stubs/`.
     */
    @JvmField
    @Volatile
    var eventsHost: String = System.getProperty("pellevan.saykit.eventsHost").orEmpty()

    /**
     * The batching settings of the remote config; the remote config store is to be joined here.
     * Until then the remote config's defaults apply.
     */
    @JvmField
    @Volatile
    var analyticsBatchConfig: AnalyticsConfigSource = AnalyticsConfigSource { AnalyticsBatchConfig() }

    @JvmField
    val analyticsComponent: Lazy<AnalyticsDependenciesImpl> = lazy {
        AnalyticsDependenciesImpl(
            application.value,
            logger.value as LogSink,
            coroutineContexts.value as CoroutineContextsImpl,
            coroutineScopeLogic.value,
            { analyticsBatchConfig.current() },
            { eventsHost },
            { 0 },
        )
    }

    @JvmField
    val eventTracker: Lazy<Analytics> = lazy { analyticsComponent.value.tracker.value }

    @JvmField
    val eventsHandler: Lazy<AnalyticsEventsHandler> = lazy { analyticsComponent.value.handler.value }

    // ---- end of game analytics ----

    fun init(application: Application) {
        app = application
        registerActivityLifecycleCallbacks(application)
    }

    @Synchronized
    fun registerActivityLifecycleCallbacks(application: Application) {
        if (callbacksRegistered) return
        callbacksRegistered = true
        application.registerActivityLifecycleCallbacks(activityFlow.value)
    }
}
