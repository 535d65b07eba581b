package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import pellevan.saykit.SayKitSupportCallback

class OpenSupportPage(
    private val controller: SupportCallbackHolder,
    private val callback: SayKitSupportCallback?,
    private val requestId: String?,
    private val extra: String?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        controller.callback = callback
        controller.appComponents.logger.i("SupportPage", "open", "requestId=$requestId, extra=$extra")
        withContext(controller.appComponents.dispatcherHolder.main.value) {
            QueueSupportPage(controller, requestId, extra).invoke(this)
        }
    }
}
