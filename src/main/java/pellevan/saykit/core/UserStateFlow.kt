package pellevan.saykit.core

import kotlinx.coroutines.flow.StateFlow

/** The player's state that the SDK's parts watch: whether the player has premium. */
interface UserStateFlow {
    val premium: StateFlow<Boolean>
}
