package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKitSupportCallback

/** Opens the support page when the game is started from the support shortcut (`saykit.shortcut.support`). */
class SupportShortcutHandlerImpl(val dependencies: Dependencies) {
    class Dependencies(val coroutineScope: CoroutineScope, val opener: Lazy<SupportPageOpenerImpl>)

    suspend fun open(callback: SayKitSupportCallback?) {
        val opener = dependencies.opener.value
        opener.open(callback, opener.dependencies.uuidGenerator.generate(), null)
    }
}
