package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.SayKitConfig

/** The SDK's local settings: the game's init config and the debug switch that turns all ad rules off. */
class LocalConfig {
    /** What the game passed to init, once it has started. */
    val config: SayKitConfig? get() = ServiceLocator.initializer.value.config

    /** When set, every placement shows its ads without the show policy's rules. */
    val adsDisabled = MutableStateFlow(false)
}
