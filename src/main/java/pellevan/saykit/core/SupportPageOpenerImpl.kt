/*
 * Opens the support page by building an OpenSupportPage from the callback holder, callback,
 * request id and extra, then running it in the dependencies' coroutine scope.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKitSupportCallback
import pellevan.shared.common.UuidGenerator

/** Opens the support page over the game ([OpenSupportPage] with the callback holder). */
class SupportPageOpenerImpl(val dependencies: Dependencies) {
    /**
     * SupportShortcutHandlerImpl reads the uuid generator from here to make a request id.
     */
    class Dependencies(
        val uuidGenerator: UuidGenerator,
        val coroutineScope: CoroutineScope,
        val holder: SupportCallbackHolder,
    )

    suspend fun open(callback: SayKitSupportCallback?, requestId: String?, extra: String?) =
        OpenSupportPage(dependencies.holder, callback, requestId, extra).invoke(dependencies.coroutineScope)
}
