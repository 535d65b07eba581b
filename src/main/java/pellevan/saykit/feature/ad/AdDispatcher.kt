/*
 * Wraps a Handler on the main looper. after returns the posted Runnable so it can be cancelled
 * later, clear drops every pending callback, and dispatch runs inline when the caller is already
 * on the main thread.
 */
package pellevan.saykit.feature.ad

import android.os.Handler
import android.os.Looper

/**
 * Executes delayed work and publishes callbacks on Android's main looper.
 */
internal class AdDispatcher {

    private val handler = Handler(Looper.getMainLooper())

    fun after(delayMs: Long, action: () -> Unit): Runnable =
        Runnable(action).also { handler.postDelayed(it, delayMs) }

    fun cancel(task: Runnable?) { task?.let(handler::removeCallbacks) }

    fun clear() = handler.removeCallbacksAndMessages(null)

    fun dispatch(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
    }
}
