package pellevan.saykit.core

import android.app.Application
import android.content.pm.ApplicationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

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

    // --- Ads (issue 6): SayKit.Ads forwards every call to this AdManager. The ad config feed is the
    // code's own default unless the system property "saykit.ads.configUrl" points it elsewhere.
    @JvmField
    val ads: Lazy<pellevan.saykit.feature.ad.AdManager> = lazy {
        val app = application.value
        pellevan.saykit.feature.ad.AdManager(
            app,
            pellevan.saykit.feature.ad.AdSettings(
                configUrl = System.getProperty("saykit.ads.configUrl") ?: pellevan.saykit.feature.ad.AdSettings().configUrl,
                loggingEnabled = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            ),
        )
    }
    // --- end Ads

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
