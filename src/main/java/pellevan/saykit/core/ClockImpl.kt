package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow

/** Guards the Facebook SDK start that Adjust needs, and tells whether Adjust has started. */
class ClockImpl(val component: AppComponent3) {
    val isAdjustInitialized = MutableStateFlow(false)
}
