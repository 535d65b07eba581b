/*
 * Validates one live server request and hands it to the live requests manager. Name and param are
 * trimmed, and a blank value becomes null. The manager then either handles the callback directly
 * or queues the request and flushes.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKitRequestLiveServerCallback
import pellevan.shared.util.trimOrNullIfBlank

class LiveRequestLambda(private val requestName: String, private val requestParam: String, private val callback: SayKitRequestLiveServerCallback?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val name = requestName.trimOrNullIfBlank
        val param = requestParam.trimOrNullIfBlank
        val cb = callback
        val manager = ServiceLocator.liveRequestsManager.value

        // A blank name logs an exception, but any callback still goes to manager.handle.
        if (name == null) {
            Analytics.logException(manager.dependencies.getLogger(), "sk_exception", reason = "RequestName is null or empty")
            cb?.let { manager.handle(it) }
            return
        }

        if (cb == null) {
            Analytics.logException(manager.dependencies.getLogger(), "sk_exception", reason = "OnRequestResult is null", requestName = name)
            return
        }

        // When the remote flag is 1, the callback goes to manager.handle instead of being queued.
        // A null param is still queued as null.
        if (RemoteConfigStore.config.params.disableLiveRequest == 1) {
            manager.handle(cb)
        } else {
            manager.requests.add(LiveServerRequest(name, param, cb))
            manager.flush()
        }
    }
}
