/*
 * Routes a deep-link URI to the dispatch action. It casts the global handler to its
 * implementation, reads the pending-intent flag before switching context, and runs the action on
 * the dispatcher held in lazyContext with direct loading.
 */
package pellevan.saykit.core

import android.net.Uri
import kotlinx.coroutines.withContext
import pellevan.saykit.SayKit

internal class DeepLinkLambda(private val uri: Uri) {

    suspend operator fun invoke() {
        val handler = SayKit.deepLinkHandler
        val mode = LoadMode.Direct
        val isPending = SayKit.isHandleActivityIntentPending()
        val handlerImpl = handler as DeepLinkHandlerImpl
        val dispatcher = (handlerImpl.deps.dispatchers() as DispatcherHolder).lazyContext.value
        withContext<Unit>(dispatcher) { DeepLinkDispatchAction(handlerImpl, uri, mode, isPending).invoke() }
    }
}
