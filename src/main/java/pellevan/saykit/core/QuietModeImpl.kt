package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow

/** Quiet mode: while it is on, the ads stay off as they do for premium. */
class QuietModeImpl {
    val isEnabled = MutableStateFlow(false)
}
