package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import pellevan.saykit.SayKitDeepLinkReceivedCallback
import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity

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

    /** Hands a deep link of the SDK to the part that handles it; other links go to the game. */
    fun reference(uri: Uri, deepLink: DeepLink) {
        deps.logger.log("[DeepLinkHandler][reference] $deepLink")
        when (deepLink) {
            is PaymentDeepLink -> {
                val context = ServiceLocator.activityFlow.value.currentActivity.value ?: ServiceLocator.application.value
                val intent = Intent(context, SayPayPurchaseActivity::class.java)
                deepLink.params.forEach { (key, value) -> intent.putExtra(key, value) }
                if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            is WebShopPurchaseDeepLink -> ServiceLocator.webShopReturnMonitor.value.pendingDeepLink = deepLink
            is WebShopLoginDeepLink -> handle(uri)
        }
    }
}
