package pellevan.saykit.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds the web shop's purchase deep link until the game is back in front, then emits it: the
 * purchases are then looked up again, so that those confirmed meanwhile are delivered.
 */
class WebShopReturnMonitor(val host: Host) : Application.ActivityLifecycleCallbacks {
    class Host(val logger: Logger, val scope: CoroutineScope)

    val events = MutableSharedFlow<DeepLink?>(extraBufferCapacity = 8)

    @Volatile
    var pendingDeepLink: DeepLink? = null

    override fun onActivityResumed(activity: Activity) {
        if (pendingDeepLink == null) return
        host.scope.launch { DeepLinkEmitLambda(this@WebShopReturnMonitor)(true) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
