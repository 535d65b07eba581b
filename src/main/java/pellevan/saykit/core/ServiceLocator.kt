package pellevan.saykit.core

import android.app.Application
import okhttp3.HttpUrl.Companion.toHttpUrl
import android.content.pm.ApplicationInfo
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient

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
        val app = application.value
        RemoteConfigManagerImpl(
            httpUrlProvider.value,
            httpClient.value,
            directories.value,
            app.packageManager.getPackageInfo(app.packageName, 0).versionName.orEmpty(),
            coroutineScopeLogic.value,
            logger.value as LogSink,
        )
    }

    // --- End of remote config. ---

    // --- Ads (issue 6): SayKit.Ads forwards every call to this AdManager. The ad config feed is the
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
}
