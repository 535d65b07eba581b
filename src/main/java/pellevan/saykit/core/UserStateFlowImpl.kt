package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The player's state: premium, and whether the ads' shows wait ([paused]). */
open class UserStateFlowImpl(override val premium: StateFlow<Boolean>) : UserStateFlow {
    val paused = MutableStateFlow(false)
}
