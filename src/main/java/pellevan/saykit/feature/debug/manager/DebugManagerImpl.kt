package pellevan.saykit.feature.debug.manager

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import pellevan.saykit.core.ActivityJobCanceller
import pellevan.saykit.core.FpsLogger
import pellevan.saykit.core.JobOwner
import pellevan.saykit.core.Logger
import pellevan.saykit.core.MenuLaunchFunction
import pellevan.saykit.core.ServiceLocator
import kotlin.jvm.internal.Ref

/**
 * The debug menu's manager: the FPS log that `SayKit.Debug.fpsLog` writes to once the FPS screen
 * has started it, the requests for the game's own debug menu that the bridge forwards, and the
 * triggers that open the menu.
 */
class DebugManagerImpl(val dependencies: Dependencies) {

    class Dependencies(
        val logger: Logger,
        val scope: CoroutineScope,
    )

    val fpsLogger: Lazy<FpsLogger> = lazy { FpsLogger(dependencies.logger) }

    val requests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val openUnityDebugMenuRequest: SharedFlow<Unit> = requests.asSharedFlow()

    /** Installs the triggers that the init config lists on each activity that the game shows. */
    fun installTriggers(triggers: List<String>) {
        val canceller = ActivityJobCanceller(JobOwner(ServiceLocator.appComponent.value, triggers), MenuLaunchFunction(this, Ref.LongRef()))
        ServiceLocator.activityFlow.value.currentActivity.onEach(canceller::cancel).launchIn(dependencies.scope)
    }

    /** Opens the menu over the current activity, unless [lastLaunch] tells it opened less than a second ago. */
    suspend fun launchMenu(lastLaunch: Ref.LongRef) {
        val now = SystemClock.elapsedRealtime()
        if (lastLaunch.element != 0L && now - lastLaunch.element < MENU_LAUNCH_INTERVAL_MS) return
        lastLaunch.element = now
        withContext(Dispatchers.Main) { ServiceLocator.localConfig.value.showLogInspector() }
    }

    companion object {
        const val MENU_LAUNCH_INTERVAL_MS = 1000L
    }
}
