package pellevan.saykit.core

import android.app.Activity
import android.hardware.SensorManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

/**
 * Installs the debug menu's triggers that the init config lists on one activity: three taps on its
 * window ("triple tap") and a shake while it is current ("shake"; [job] holds the shake detector
 * until the next activity comes).
 */
class JobOwner(private val component: AppComponent3, private val triggers: List<String>) {
    var job: Job? = null

    init {
        component.getShakeConfig().enabled.value = SHAKE in triggers
    }

    fun bind(activity: Activity, callback: MenuLaunchFunction) {
        if (TRIPLE_TAP in triggers && activity.window.callback !is TouchWindowCallback) {
            TripleTapInstaller.installTouchListener(activity, SessionState(SessionClient(callback.manager, callback.lastLaunch)))
        }
        if (SHAKE in triggers) {
            val host = SensorHost(component)
            host.debugMenuBinding = DebugMenuBinding(callback.manager, callback.lastLaunch)
            val detector = host.sensorHelperLazy.value as ShakeDetector
            detector.start(host.sensorManagerLazy.value as SensorManager)
            job = component.getCoroutineScope().launch { awaitCancellation() }.apply { invokeOnCompletion { detector.stop() } }
        }
    }

    companion object {
        const val SHAKE = "shake"
        const val TRIPLE_TAP = "triple tap"
    }
}
