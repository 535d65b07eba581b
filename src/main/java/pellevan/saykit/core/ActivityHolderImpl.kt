package pellevan.saykit.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The billing progress dialog's name for it. */
typealias ActivityApiImpl = ActivityHolderImpl

/**
 * Keeps the game's current activity: the one the game attached, then whichever resumes, until it
 * is destroyed.
 */
class ActivityHolderImpl : ActivityFlow, Application.ActivityLifecycleCallbacks {
    private val state = MutableStateFlow<Activity?>(null)

    override val currentActivity: StateFlow<Activity?> get() = state

    fun attach(activity: Activity) {
        state.value = activity
    }

    override fun onActivityResumed(activity: Activity) {
        state.value = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        state.compareAndSet(activity, null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
