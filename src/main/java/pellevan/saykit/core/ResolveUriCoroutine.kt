/*
 * Runs deferred deep link handling for an optional URI through the adjust tracker delegate's
 * handler, switching to that handler's io dispatcher.
 */
package pellevan.saykit.core

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class ResolveUriCoroutine(
    private val owner: AdjustTracker,
    private val uri: Uri?,
) {
    suspend operator fun CoroutineScope.invoke() {
        // Cast requires the delegate's handler to be DeepLinkHandlerImpl, otherwise a
        // ClassCastException is thrown before any handling runs.
        val deepLinkHandler = owner.delegate.deepLinkHandler as DeepLinkHandlerImpl
        // Runs the deferred deep link handling on the handler's lazily created context
        withContext(
            (deepLinkHandler.deps.dispatchers as DispatcherProvider).io.value as CoroutineContext,
            HandleDeepLinkBlock(deepLinkHandler, uri, LoadMode.Deferred, false, null) as suspend CoroutineScope.() -> Unit,
        )
    }
}
