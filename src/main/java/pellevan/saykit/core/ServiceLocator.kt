package pellevan.saykit.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import pellevan.saykit.analytics.AnalyticsDependenciesImpl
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
            { storage.value.level },
        )
    }

    @JvmField
    val eventTracker: Lazy<Analytics> = lazy { analyticsComponent.value.tracker.value }

    @JvmField
    val eventsHandler: Lazy<AnalyticsEventsHandler> = lazy { analyticsComponent.value.handler.value }

    /** When the SDK started (the provider's start), to tell how long the game took to load. */
    private val startedAt = CurrentDuration().value

    @JvmField
    val preferences: Lazy<SharedPreferences> = lazy {
        application.value.getSharedPreferences("pellevan.saykit", Context.MODE_PRIVATE)
    }

    @JvmField
    val gson: Lazy<Gson> = lazy { Gson() }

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
