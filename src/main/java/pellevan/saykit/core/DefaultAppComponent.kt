package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import pellevan.shared.common.AppInfo

/** The [AppComponent3] that [ServiceLocator] creates: each getter gives the part it holds. */
class DefaultAppComponent : AppComponent3 {
    override fun getCoroutineContexts(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getDispatcher(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getDispatchers(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getConfig(): CoroutineContexts = ServiceLocator.coroutineContexts.value

    override fun getContext(): Context = ServiceLocator.application.value

    override fun getScope(): CoroutineScope = ServiceLocator.coroutineScopeLogic.value

    override fun getLogger(): Logger = ServiceLocator.logger.value

    override fun getAppInfo(): AppInfo = ServiceLocator.sharedModule.value.component.appInfo

    override fun getAnalytics(): Analytics = ServiceLocator.eventTracker.value
}
