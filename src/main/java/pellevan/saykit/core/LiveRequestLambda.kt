package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitRequestLiveServerCallback
import pellevan.shared.util.trimOrNullIfBlank

class LiveRequestLambda(private val requestName: String, private val requestParam: String, private val callback: SayKitRequestLiveServerCallback?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val name = requestName.trimOrNullIfBlank
        val param = requestParam.trimOrNullIfBlank
        val cb = callback
        val manager = SayKit.liveRequestsManager as LiveRequestsManagerImpl

        if (name == null) {
            Analytics.logException(manager.dependencies.getLogger(), "sk_exception", reason = "RequestName is null or empty")
            cb?.let { manager.handle(it) }
            return
        }

        if (cb == null) {
            Analytics.logException(manager.dependencies.getLogger(), "sk_exception", reason = "OnRequestResult is null", requestName = name)
            return
        }

        manager.dependencies.getConfigSource() as ConfigSource
        if (FlagChecker.isEnabled(ConfigRepository.current.features.getLiveRequestsFlag())) {
            manager.handle(cb)
        } else {
            manager.requests.add(LiveServerRequest(name, param, cb))
            manager.flush()
        }
    }
}
