package pellevan.saykit.core

import android.net.Uri
import pellevan.saykit.SayKitDeepLinkReceivedCallback

/**
 * Hands the deep links that open the game to [deepLinkReceivedCallback]. A link that arrives while
 * init is pending is held until init is done ([releasePending]).
 */
class DeepLinkHandlerImpl(val deps: Dependencies) {
    class Dependencies(val logger: LogSink)

    @Volatile
    var deepLinkReceivedCallback: SayKitDeepLinkReceivedCallback? = null

    private val pending = mutableListOf<Uri>()

    private var initDone = false

    @Synchronized
    fun handleUri(uri: Uri, isPending: Boolean) {
        if (isPending && !initDone) {
            deps.logger.log("[DeepLinkHandler][handleUri] held until init is done: $uri")
            pending += uri
            return
        }
        handle(uri)
    }

    fun handle(uri: Uri) {
        deps.logger.log("[DeepLinkHandler][handle] $uri")
        deepLinkReceivedCallback?.invoke(uri.toString())
    }

    /** Called once init is done: the held links go out, in order. */
    @Synchronized
    fun releasePending() {
        initDone = true
        pending.forEach(::handle)
        pending.clear()
    }
}
