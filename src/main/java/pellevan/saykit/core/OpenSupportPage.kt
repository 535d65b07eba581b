/*
 * Stores the caller's callback on the shared holder, logs the request and extra values, then
 * switches to the main context to run QueueSupportPage.
 */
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
        LogUtils.log(controller.logger, "SupportPage", "open", "requestId=$requestId, extra=$extra")
        // The cast ties this code to CoroutineContextsImpl: any other implementation of
        // coroutineContexts would throw ClassCastException here.
        withContext((controller.coroutineContexts as CoroutineContextsImpl).main.value) {
            QueueSupportPage(controller, requestId, extra).invoke(this)
        }
    }
}
