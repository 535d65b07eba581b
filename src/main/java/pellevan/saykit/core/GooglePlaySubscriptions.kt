package pellevan.saykit.core

import pellevan.shared.common.AppInfo

/** Opens the store's subscription center. */
interface GooglePlaySubscriptions {
    suspend fun openSubscriptionCenter(productId: String?)
}

interface GooglePlaySubscriptionsDependencies {
    fun getLogger(): Logger
    fun getAppInfo(): AppInfo
    fun getSdkConfig(): SdkConfig
}

/** The SDK's settings part that opens pages in the browser ([ExternalBrowserOpener]). */
interface SdkConfig

interface OpenerDependencies {
    fun getLogger(): Logger
    fun getContext(): android.content.Context
    fun getAnalytics(): Analytics
    fun getErrorReporter(): ErrorLoggerProvider
}
