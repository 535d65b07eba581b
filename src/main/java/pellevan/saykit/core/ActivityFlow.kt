package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow

/**
 * The game's current activity as the SDK's parts follow it; [ActivityHolderImpl] keeps it.
 */
interface ActivityFlow {
    val currentActivity: StateFlow<Activity?>
}
