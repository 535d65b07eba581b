package pellevan.saykit.core

import android.view.MotionEvent
import android.view.Window
import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.feature.debug.manager.DebugManagerImpl
import kotlin.jvm.internal.Ref

interface TouchSource

/** What [TripleTapInstaller] reads of the SDK. */
interface TouchDelegate {
    fun getCoroutineScope(): CoroutineScope
    fun getEventBus(): ActivityFlow
}

/** An activity's window callback that shows each touch to [onTouch] before the activity has it. */
class TouchWindowCallback(
    private val callback: Window.Callback,
    private val onTouch: (MotionEvent) -> Unit,
) : Window.Callback by callback {
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        onTouch(event)
        return callback.dispatchTouchEvent(event)
    }
}

/** The menu that three taps open: the debug menu's manager and the time of its last opening. */
class SessionClient(@JvmField val host: DebugManagerImpl, @JvmField val port: Ref.LongRef)
