/*
 * Contract for a logger, analytics and a coroutine scope.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface ScopedServices {
    Logger getLogger();

    Analytics getAnalytics();

    CoroutineScope getScope();
}
