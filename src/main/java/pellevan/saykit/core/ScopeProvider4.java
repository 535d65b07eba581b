/*
 * Exposes the logger, activity event bus, coroutine scope and deep link handler.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ScopeProvider4 {
    Logger getLogger();
    ActivityFlow getEventBus();
    CoroutineScope getCoroutineScope();
    DeepLinkHandler getDeepLinkHandler();
}
